/*
 * Exercises the web provider that webProvider() returns. It covers each form of opening the H5
 * screen and the queries a page makes (login, user info, ids, origin page, permission state, app
 * download). It also covers how sign-in results reach a registered listener and what the retry
 * callback reports when visitor registration fails. Forms without a context start from the top
 * activity, while the five-argument form starts from the given context. The last test swaps a
 * backend route through reflection and restores it in finally, so later tests get the registered
 * handler back.
 */
package com.torbedor.app.shortvideo.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.web.business.business.AppH5Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import stub.backend.AppBackend;

/** The web provider as its callers reach it through the router. */
@RunWith(RobolectricTestRunner.class)
public class WebProviderTest {
    private Application app;
    private IWebProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        provider = IWebProviderKt.webProvider();
    }

    @Test
    public void startToH5OpensTheH5ScreenInEveryCallForm() {
        // The router must hand out this package's WebProviderImpl.
        assertTrue(provider instanceof WebProviderImpl);
        FragmentActivity top = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The one-argument form passes the url under the url extra and sets showHeader to false.
        provider.startToH5("https://h5.test/a");
        Intent one = shadowOf(top).getNextStartedActivity();
        assertEquals(AppH5Activity.class.getName(), one.getComponent().getClassName());
        assertEquals("https://h5.test/a", one.getStringExtra("url"));
        assertFalse(one.getBooleanExtra("showHeader", true));

        provider.startToH5("https://h5.test/b", "T", true);
        Intent three = shadowOf(top).getNextStartedActivity();
        assertEquals("T", three.getStringExtra("title"));
        assertTrue(three.getBooleanExtra("showHeader", false));

        // The four-argument form forwards its last argument as the postData extra.
        provider.startToH5("https://h5.test/c", "", false, "a=1");
        assertEquals("a=1", shadowOf(top).getNextStartedActivity().getStringExtra("postData"));

        // With the Application as context, the start is recorded on the app's shadow and carries
        // FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs.
        provider.startToH5("https://h5.test/d", null, false, null, app);
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals("https://h5.test/d", fromApp.getStringExtra("url"));
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A url with the author/login path is refused: the expected toast shows and no activity
        // starts.
        provider.startToH5("https://h5.test/author/login", null, false, null, app);
        assertEquals("需要登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pagesQuestionsAreAnswered() throws Exception {
        // Seeds login state and uid directly into the provider's preferences. commit() writes
        // synchronously, so the reads that follow see the values.
        WebProviderImpl.Companion.getSp().edit()
                .putBoolean(WebProviderImpl.MINE_IS_LOGIN, true)
                .putString(WebProviderImpl.MINE_UID, "u-7").commit();
        assertTrue(provider.isLogin());
        JSONObject user = provider.getUserInfo();
        assertEquals("u-7", user.getString("user_id"));
        // With no nickname stored, nick reads as an empty string rather than a missing key.
        assertEquals("", user.getString("nick"));

        // With an empty argument, the result must still be a JSON string carrying both device_id
        // and shumei_id.
        JSONObject ids = new JSONObject(provider.getSensorsData(""));
        assertTrue(ids.has("device_id") && ids.has("shumei_id"));

        provider.setOriginPageInfo("{\"page\":\"welfare\"}");
        assertEquals("{\"page\":\"welfare\"}", provider.getOriginPageInfo());

        // checkState answers with PackageManager's grant constants and follows the app's current
        // permission state.
        assertEquals(PackageManager.PERMISSION_DENIED, provider.checkState(Manifest.permission.READ_CALENDAR));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals(PackageManager.PERMISSION_GRANTED, provider.checkState(Manifest.permission.READ_CALENDAR));

        Bundle download = new Bundle();
        download.putString("url", "https://dl.test/app.apk");
        // A bundle holding url opens that url with ACTION_VIEW. A bundle without url starts
        // nothing.
        provider.downLoadApp(download, null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://dl.test/app.apk", view.getDataString());
        provider.downLoadApp(new Bundle(), null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weixinResultsReachTheWeiXinAuthorListenerOnly() {
        List<Object[]> told = new ArrayList<>();
        // With no listener under weiXinAuthor, the result is not taken and the call returns false.
        assertFalse("no listener yet", provider.weixinResultCallBack(1, 0, new Bundle()));
        // The listener records each call's code and values in order.
        provider.addWebCallBack("weiXinAuthor", (type, code, values) -> told.add(new Object[]{code, values}));

        Bundle ok = new Bundle();
        ok.putString("_wxapi_sendauth_resp_url", "https://wx/cb");
        ok.putString("_wxapi_sendauth_resp_token", "code-9");
        // The five calls map to codes in order. Success with url and token gives 1, success with
        // neither gives 3, -2 gives 2, -4 gives 3, and a token without a url gives 1. In the
        // values map, token holds the url and authCode holds the token.
        assertTrue(provider.weixinResultCallBack(1, 0, ok));
        assertTrue(provider.weixinResultCallBack(1, 0, new Bundle()));
        assertTrue(provider.weixinResultCallBack(1, -2, new Bundle()));
        assertTrue(provider.weixinResultCallBack(1, -4, new Bundle()));
        Bundle codeOnly = new Bundle();
        codeOnly.putString("_wxapi_sendauth_resp_token", "code-10");
        assertTrue(provider.weixinResultCallBack(1, 0, codeOnly));
        // Type 2 is declined and reaches no listener, which is why told ends at five entries.
        assertFalse("only type 1 is WeChat sign-in", provider.weixinResultCallBack(2, 0, ok));

        assertEquals(1, told.get(0)[0]);
        HashMap<?, ?> values = (HashMap<?, ?>) told.get(0)[1];
        assertEquals("https://wx/cb", values.get("token"));
        assertEquals("code-9", values.get("authCode"));
        assertEquals("success without a code", 3, told.get(1)[0]);
        assertEquals(2, told.get(2)[0]);
        assertEquals(3, told.get(3)[0]);
        assertEquals("success with a code and no url", 1, told.get(4)[0]);
        assertEquals(5, told.size());
        // After removal, the same successful bundle is declined again.
        provider.removeWebCallBack("weiXinAuthor");
        assertFalse(provider.weixinResultCallBack(1, 0, ok));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void retryWithoutAnAccountAnswersFalseWhenRegistrationFails() throws Exception {
        AppBackend backend = AppBackend.shared();
        // Saves the handler registered for the visitor route from the private routes map, so
        // finally can put it back.
        Field routes = AppBackend.class.getDeclaredField("routes");
        routes.setAccessible(true);
        String visitor = "/taiji_user/user/getVisitor";
        AppBackend.Handler registers = ((Map<String, AppBackend.Handler>) routes.get(backend)).get(visitor);
        // The visitor route now throws a 500 failure, so registration cannot succeed.
        backend.route(visitor, r -> { throw new AppBackend.Failure(500, "down"); });
        List<Boolean> told = new ArrayList<>();
        try {
            provider.webRetryClick(ok -> {
                told.add(ok);
                return Unit.INSTANCE;
            });
            // Polls for up to five seconds, idling the main looper so a callback posted there can
            // run.
            for (long end = System.currentTimeMillis() + 5000; told.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            backend.route(visitor, registers);
        }
        // The callback must run exactly once, with false.
        assertEquals(Collections.singletonList(false), told);
    }
}
