/*
 * Robolectric tests that open the app's web screens (the H5 activity, the welfare tab fragment,
 * the dialog web activity and the share sheet). Each test checks what the screen loads, which
 * cookie it sets in CookieManager and which bridges it adds to its web view. The fetch helpers
 * then request the same URL over HTTP from the server at backend.base(), sending that cookie and
 * any post data, so the test also sees the page as served and can check that it echoes the cookie
 * and query. assertBridgeAnswers ties the served HTML back to the bridge class by checking that
 * every method the page calls is exposed to JavaScript. The @Before step must run before any
 * screen builds a URL, and CookieManager and the shared backend are process-wide state read by
 * both the screens and the helpers.
 */
package com.torbedor.web.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.app.account.api.AccountKt;
import com.torbedor.app.net.api.IHttp;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.app.shortplay.login.author.ZYAuthorActivity;
import com.torbedor.app.shortplay.see.wxapi.WXEntryActivity;
import com.torbedor.base.web.WebConstant;
import com.torbedor.eva.config.impl.ChannelConfigManager;
import com.torbedor.eva.main.api.IMainProvider;
import com.torbedor.eva.main.impl.privacy.PrivacyConfirmKt;
import com.torbedor.eva.share.impl.ShareDialog;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.ui.base.BaseWebDialogActivity;
import com.torbedor.incentive.redpackage.floatView.floatManager.FloatManager;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.ad.AdTestKit;
import com.torbedor.utils.Util;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.web.business.business.AppH5Activity;
import com.torbedor.web.business.business.WelfareFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jsbridge.JsBridgeOperator;
import stub.backend.AppBackend;

/**
 * The H5 pages: what each screen loads (and that the H5 host on this machine, the backend
 * stand-in, serves it), the cookies it sets and how its bridge answers the page's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Used to build intents directly and, through shadowOf(app), to read activities started
     * outside any test activity and to make unresolvable intents fail.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackend backend;

    /**
     * Runs before every test: the URLs the screens build are asserted to start with
     * backend.base(), so eva.backend has to point there before any screen or WebConstant getter is
     * used.
     */
    @Before
    public void pointTheH5HostHere() throws Exception {
        backend = AppBackend.shared();
        System.setProperty("eva.backend", backend.base());
    }

    /** The page as the web view would get it (with the cookie the screen set); checks it is served. */
    private static String fetch(String url) throws Exception {
        // A null postData keeps the request a GET.
        return fetch(url, null);
    }

    /** As fetch(url), posting postData when there is any (WebView.postUrl). */
    private static String fetch(String url, String postData) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The cookie CookieManager holds for this URL is the one the screen under test set, so
        // forwarding it lets the served page echo it back, as the "_zypps=" checks expect.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // setDoOutput switches HttpURLConnection to POST, and writing the body sends the data as
        // UTF-8, as WebView.postUrl would.
        if (postData != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(postData.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; the URL is the failure message, so a failing
        // assertion names the page.
        assertEquals(url, 200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Each served page is expected to carry its path in an h1, and getPath drops the
            // query: for "/mini-video/sukan/welfare.html?a=1" the heading must read
            // "/mini-video/sukan/welfare.html".
            assertTrue(page.contains("<h1>" + new URL(url).getPath() + "</h1>"));
            return page;
        }
    }

    /** Every method the page calls on a bridge is one that bridge answers to pages. */
    private static void assertBridgeAnswers(String page, String name, Class<?> bridge) {
        // With name "app" the pattern finds text such as "app.getUserInfo(" and captures
        // "getUserInfo"; every match is checked on its own, so a method called twice is checked
        // twice.
        Matcher call = Pattern.compile(name + "\\.(\\w+)\\(").matcher(page);
        int calls = 0;
        while (call.find()) {
            calls++;
            boolean answered = false;
            // getMethods lists public methods, inherited ones included; because the loop ORs over
            // all of them, a call counts as answered when any method of that name carries
            // @JavascriptInterface.
            for (Method m : bridge.getMethods()) {
                answered |= m.getName().equals(call.group(1)) && m.isAnnotationPresent(JavascriptInterface.class);
            }
            // The captured method name is the failure message, so a failure names the call that
            // the bridge lacks.
            assertTrue(call.group(1), answered);
        }
        // Requiring at least one call stops a page with no bridge calls from passing unchecked.
        assertTrue(calls > 0);
    }

    @Test
    public void agreementLinkOpensTheH5ScreenOnTheServedPageAndAnswersTheBridge() throws Exception {
        // A bare activity hosts the consent text, so the click on the link is recorded as this
        // activity's next started activity.
        FragmentActivity top = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView consent = new TextView(top);
        // setLinkTxt makes the consent text clickable; the first span covering offsets 0 to 1 is
        // taken as the link and tapped below.
        PrivacyConfirmKt.setLinkTxt("《用户协议》", consent);
        // Util.inQuickClick drops a tap too soon after the last one (kept across tests): forget it.
        java.lang.reflect.Field lastClick = Util.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(Util.INSTANCE, 0L);
        ((Spanned) consent.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(consent);
        // The intent the link started is reused unchanged to build the screen, so the screen sees
        // exactly the extras the link put in.
        Intent intent = shadowOf(top).getNextStartedActivity();
        String url = ChannelConfigManager.INSTANCE.getUseProtocal();
        assertTrue(url.startsWith(backend.base() + "/agreement-service/"));

        // setup() drives create, start and resume; after that the load, the cookie and both
        // bridges are expected to be in place.
        AppH5Activity screen = Robolectric.buildActivity(AppH5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(screen.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("《用户协议》", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.header.getVisibility());
        // The cookie holds the URL-encoded value "pc%3D10" ("pc=10"), and the served page must
        // contain it verbatim, which shows the request carried it.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("_zypps=pc%3D10"));
        assertNotNull(web.getJavascriptInterface("jsBridgeOperator"));
        String page = fetch(url);
        assertTrue(page.contains("_zypps=pc%3D10"));
        assertBridgeAnswers(page, "app", AppJavascriptAction.class);

        // The AppJavascriptAction bridge is looked up under the empty name; the calls below
        // exercise it directly, with no page involved.
        AppJavascriptAction bridge = (AppJavascriptAction) web.getJavascriptInterface("");
        assertTrue(new JSONObject(bridge.getUserInfo()).has("user_id"));
        // Event answers come back as strings: the sensors event gives JSON that holds a device_id.
        assertTrue(new JSONObject(bridge.postMessage(WebConstant.JS_EVENT_GET_SENSORS_DATA, null)).has("device_id"));
        // A page info set through the bridge is read back unchanged, so the screen keeps it
        // between calls.
        bridge.postMessage(WebConstant.JS_EVENT_SET_PAGE_INFO, "p1");
        assertEquals("p1", bridge.postMessage(WebConstant.JS_EVENT_GET_PAGE_INFO, null));
        // An event the bridge does not know gives an empty string rather than null or an error.
        assertEquals("an unknown event", "", bridge.postMessage("__js_event_unknown", "x"));
        // True from shouldOverrideUrlLoading means the web view does not load the login link; the
        // screen shows the login-required toast checked next instead.
        assertTrue("a page's link to the login is refused",
                web.getWebViewClient().shouldOverrideUrlLoading(screen.webView, backend.base() + "/author/login"));
        assertEquals("需要登录", ShadowToast.getTextOfLatestToast());

        screen.finish();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bridgeAdTransactReachesTheAdPlugin() {
        // Ads are started before the screen is built, so that adTransact finds the ad plugin
        // ready.
        AdTestKit.INSTANCE.startAds();
        AppH5Activity screen = Robolectric.buildActivity(AppH5Activity.class,
                new Intent(app, AppH5Activity.class).putExtra("url", backend.base() + "/mini-video/sukan/welfare.html")).setup().get();
        AppJavascriptAction bridge = (AppJavascriptAction) shadowOf(screen.webView).getJavascriptInterface("");
        // Clearing the log makes get(0) below the first TechEvent logged by adTransact, not one
        // logged while the screen was built.
        ShadowLog.clear();
        // The first argument is the command JSON, here a show command for position CIRCLE_VIDEO;
        // the second names the page's callback.
        bridge.adTransact("{\"transact_command\":\"command_common_reword_show\",\"param_position\":\"CIRCLE_VIDEO\"}", "onAd");
        assertTrue(ShadowLog.getLogsForTag("TechEvent").get(0).msg.startsWith("video_entrance_expose pos=CIRCLE_VIDEO"));
    }

    @Test
    public void welfareTabWaitsForTheVisitorThenLoadsTheWelfarePage() throws Exception {
        // The shared LiveDataBus is reset before the fragment is created, so state left on it by
        // earlier tests in this process cannot decide what the tab loads.
        LiveDataBus.get().destory();
        Fragment tab = Router.getInstance().getFragment("/main/web/welfare/");
        assertTrue(tab instanceof WelfareFragment);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its web view exists when the next
        // lines read it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WelfareFragment welfare = (WelfareFragment) tab;
        assertNull("no account: nothing loads yet", shadowOf(welfare.getWebView()).getLastLoadedUrl());

        // Consent given, the launcher asks for the visitor (MainActivity.askPrivacyConsent).
        // It registers the visitor first, off the main thread.
        IMainProvider.Companion.insOrNull().getVisitorId();
        // Polls for up to 8000 ms in 20 ms steps, about 400 rounds at most. The visitor is
        // registered off the main thread, and idling the main looper runs whatever that work posts
        // back, including the load. If time runs out the URL stays null and the assertEquals below
        // fails.
        long end = System.currentTimeMillis() + 8000;
        while (shadowOf(welfare.getWebView()).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The URL is rebuilt from the HTTP layer's H5 host; the next assertion shows it is the one
        // the fragment loaded, so the cookie and fetch checks use the same page.
        String page = HttpKt.http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html";
        assertEquals(backend.base() + "/mini-video/sukan/welfare.html", shadowOf(welfare.getWebView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("_zypps="));
        assertTrue(fetch(page).contains("_zypps="));
        // The page's user is the registered visitor, though the mine page was never shown.
        JSONObject user = new JSONObject(((AppJavascriptAction) shadowOf(welfare.getWebView()).getJavascriptInterface("")).getUserInfo());
        // The bridge's user JSON must carry the account's non-empty name and status 1.
        assertFalse(user.getString("name").isEmpty());
        assertEquals(AccountKt.account().getName(), user.getString("name"));
        assertEquals(1, user.getInt("status"));
    }

    @Test
    public void halfPageWelfareOpensTheServedWelfarePageInTheH5Screen() throws Exception {
        FragmentActivity top = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // showWelfareHalf is given no activity, yet the intent it starts is expected on top, the
        // activity just created.
        new FloatManager().showWelfareHalf();
        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(AppH5Activity.class.getName(), opened.getComponent().getClassName());
        AppH5Activity screen = Robolectric.buildActivity(AppH5Activity.class, opened).setup().get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // The welfare URL gains a query, and the served page is expected to list its parameters;
        // that is how comeFrom = half and hideNav = true are checked.
        assertTrue(url.startsWith(backend.base() + "/mini-video/sukan/welfare.html?"));
        String page = fetch(url);
        assertTrue(page.contains("<li>comeFrom = half</li>") && page.contains("<li>hideNav = true</li>"));
    }

    /** Keeps what the app last set for web contents debugging. */
    @Implements(WebView.class)
    public static class DebuggingSwitch extends ShadowWebView {
        /**
         * Stays null until the app calls setWebContentsDebuggingEnabled. The cash-out test
         * compares it to false, so a screen that never calls the method fails there just as one
         * that turns debugging on does.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    @Config(shadows = DebuggingSwitch.class)
    public void cashOutPagesOpenInTheDialogScreenWithDeviceIds() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The red cash-out URL is backend.base() + RED_DRAW_SUFFIX +
        // "?device_id=...&shumei_id=...". The wx and play URLs carry device_id too, while the
        // new-customer URL has no query at all.
        String red = WebConstant.INSTANCE.getRedDraw();
        assertTrue(red.startsWith(backend.base() + WebConstant.RED_DRAW_SUFFIX + "?device_id="));
        assertTrue(red.contains("&shumei_id="));
        assertTrue(WebConstant.INSTANCE.getWxDraw().contains(WebConstant.WX_DRAW_SUFFIX + "?device_id="));
        assertTrue(WebConstant.INSTANCE.getPlayDraw().contains(WebConstant.PLAY_DRAW_SUFFIX + "?device_id="));
        assertEquals(backend.base() + WebConstant.NEW_CUSTOMER_DRAW_SUFFIX, WebConstant.INSTANCE.getNewCustomerDraw());
        for (String cashOut : new String[]{WebConstant.INSTANCE.getWxDraw(), WebConstant.INSTANCE.getPlayDraw(),
                WebConstant.INSTANCE.getNewCustomerDraw()}) {
            // fetch alone asserts each page: status 200, text/html and an h1 holding its path.
            fetch(cashOut);
        }

        // The arguments, as used here and in the next test, are the URL, the title, whether the
        // header shows (false here, hence GONE below; true there, hence VISIBLE), the post data
        // and the starting activity.
        IWebProviderKt.webProvider().startToDialogH5(red, "提现", false, null, host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebDialogActivity.class.getName(), opened.getComponent().getClassName());
        BaseWebDialogActivity dialog = Robolectric.buildActivity(BaseWebDialogActivity.class, opened).setup().get();
        assertEquals(red, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals("no web debugging in a build that is not debuggable", false, DebuggingSwitch.enabled);
        assertEquals(View.GONE, dialog.header.getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(red).contains("_zypps="));
        // The operator bridge is registered under "jsBridgeOperator"; the page's calls to it are
        // checked against its runtime class.
        JsBridgeOperator operator = (JsBridgeOperator) shadowOf(dialog.webView).getJavascriptInterface("jsBridgeOperator");
        String page = fetch(red);
        assertTrue(page.contains("<li>device_id = ") && page.contains("<li>shumei_id = "));
        assertBridgeAnswers(page, "jsBridgeOperator", operator.getClass());
        // No assertion follows: messageFromWeb only has to return without throwing.
        operator.messageFromWeb(red);
        // A download no app can open leaves the screen as it is.
        shadowOf(app).checkActivities(true);
        shadowOf(dialog.webView).getDownloadListener().onDownloadStart("nohandler://file.apk", "", "", "", 0);
        assertFalse(dialog.isFinishing());

        // The header's left button acts as back; with no page history, the dialog finishes.
        dialog.findViewById(R.id.header_left_btn).performClick();
        assertTrue("back with no history closes", dialog.isFinishing());
    }

    @Test
    public void dialogScreenPostsItsDataToTheServedPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = WebConstant.INSTANCE.getNewCustomerDraw();
        // No activity is passed, yet the intent is read from host. The post data "amount=30" is
        // kept on the dialog as postData, and fetch posts it so the served page can put it in its
        // "posted" paragraph.
        IWebProviderKt.webProvider().startToDialogH5(url, "新客提现", true, "amount=30", null);
        BaseWebDialogActivity dialog = Robolectric.buildActivity(BaseWebDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, dialog.header.getVisibility());
        assertEquals("新客提现", dialog.headerTitle.getText().toString());
        assertEquals(url, dialog.getOriginUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("_zypps="));
        assertTrue(fetch(url, dialog.postData).contains("<p id=\"posted\">amount=30</p>"));
    }

    @Test
    public void shareSheetShowsItsButtonsAndCancelCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog share = new ShareDialog(host);
        share.show();
        // Each share button must be visible and survive a click; these clicks must leave the sheet
        // open, and only cancel closes it.
        for (TextView button : new TextView[]{share.tvWechatCircle, share.tvWechat, share.tvQq, share.tvQzone, share.tvWb}) {
            assertTrue(button.isShown());
            button.performClick();
        }
        assertTrue(share.isShowing());
        share.tvCancel.performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void bridgeWeiXinAuthorGoesThroughTheAuthScreenAndAnswersThePage() {
        AppH5Activity screen = Robolectric.buildActivity(AppH5Activity.class,
                new Intent(app, AppH5Activity.class).putExtra("url", backend.base() + "/fe-app/fengyi/welfare.html")).setup().get();
        AppJavascriptAction bridge = (AppJavascriptAction) shadowOf(screen.webView).getJavascriptInterface("");
        // "onWx" names the page's callback; idling the main looper runs the posted work that
        // starts the auth screen.
        bridge.weiXinAuthor("onWx");
        shadowOf(Looper.getMainLooper()).idle();

        Intent auth = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup();
        // The WeChat entry screen is not started through the H5 screen's shadow, so it is read
        // from the application's started activities.
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
        // Idling after the entry screen's setup lets the result travel back to the H5 screen,
        // which then answers the page.
        shadowOf(Looper.getMainLooper()).idle();

        // The answer is the callback name applied to a JSON result, here code 2 with empty data.
        assertEquals("onWx({\"code\":2,\"data\":{}})", shadowOf(screen.webView).getLastEvaluatedJavascript());
    }
}
