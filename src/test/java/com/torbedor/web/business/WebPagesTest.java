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
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.app.net.api.IHttp;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.app.shortplay.login.author.ZYAuthorActivity;
import com.torbedor.app.shortplay.see.wxapi.WXEntryActivity;
import com.torbedor.base.web.WebConstant;
import com.torbedor.eva.share.impl.ShareDialog;
import com.torbedor.eva.web.api.IWebProviderKt;
import com.torbedor.eva.web.ui.base.BaseWebDialogActivity;
import com.torbedor.router.api.Router;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.web.business.business.AppH5Activity;
import com.torbedor.web.business.business.WelfareFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The H5 pages: what each loads, the cookies it sets and how its bridge answers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void h5ScreenLoadsThePageAndAnswersTheBridge() throws Exception {
        Intent intent = new Intent(app, AppH5Activity.class).putExtra("url", "https://h5.test/page.html")
                .putExtra("title", "Page").putExtra("showHeader", true);
        AppH5Activity screen = Robolectric.buildActivity(AppH5Activity.class, intent).setup().get();
        ShadowWebView web = shadowOf(screen.webView);

        assertEquals("https://h5.test/page.html", web.getLastLoadedUrl());
        assertEquals("Page", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.header.getVisibility());
        assertTrue(CookieManager.getInstance().getCookie("https://h5.test/page.html").contains("_zypps=pc%3D10"));
        assertNotNull(web.getJavascriptInterface("jsBridgeOperator"));

        AppJavascriptAction bridge = (AppJavascriptAction) web.getJavascriptInterface("");
        assertTrue(new JSONObject(bridge.getUserInfo()).has("user_id"));
        assertTrue(new JSONObject(bridge.postMessage(WebConstant.JS_EVENT_GET_SENSORS_DATA, null)).has("device_id"));
        bridge.postMessage(WebConstant.JS_EVENT_SET_PAGE_INFO, "p1");
        assertEquals("p1", bridge.postMessage(WebConstant.JS_EVENT_GET_PAGE_INFO, null));
        assertEquals("an unknown event", "", bridge.postMessage("__js_event_unknown", "x"));

        screen.finish();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void welfareTabWaitsForTheVisitorThenLoadsTheWelfarePage() {
        LiveDataBus.get().destory();
        Fragment tab = Router.getInstance().getFragment("/main/web/welfare/");
        assertTrue(tab instanceof WelfareFragment);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WelfareFragment welfare = (WelfareFragment) tab;
        assertNull("no account: nothing loads yet", shadowOf(welfare.getWebView()).getLastLoadedUrl());

        LiveDataBus.get().withSticky("key_get_first_visitor_info", String.class).postValue("success");
        shadowOf(Looper.getMainLooper()).idle();
        String page = HttpKt.http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html";
        assertEquals(page, shadowOf(welfare.getWebView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("_zypps="));
        assertTrue(shadowOf(welfare.getWebView()).getJavascriptInterface("") instanceof AppJavascriptAction);
    }

    @Test
    public void cashOutPagesOpenInTheDialogScreenWithDeviceIds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String red = WebConstant.INSTANCE.getRedDraw();
        assertTrue(red.startsWith(WebConstant.HOST_RELEASE + WebConstant.RED_DRAW_SUFFIX + "?device_id="));
        assertTrue(red.contains("&shumei_id="));
        assertTrue(WebConstant.INSTANCE.getWxDraw().contains(WebConstant.WX_DRAW_SUFFIX + "?device_id="));
        assertTrue(WebConstant.INSTANCE.getPlayDraw().contains(WebConstant.PLAY_DRAW_SUFFIX + "?device_id="));
        assertEquals(WebConstant.HOST_RELEASE + WebConstant.NEW_CUSTOMER_DRAW_SUFFIX, WebConstant.INSTANCE.getNewCustomerDraw());

        IWebProviderKt.webProvider().startToDialogH5(red, "提现", false, null, host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebDialogActivity.class.getName(), opened.getComponent().getClassName());
        BaseWebDialogActivity dialog = Robolectric.buildActivity(BaseWebDialogActivity.class, opened).setup().get();
        assertEquals(red, shadowOf(dialog.webView).getLastLoadedUrl());
        assertEquals(View.GONE, dialog.header.getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(red).contains("_zypps="));
        assertNotNull(shadowOf(dialog.webView).getJavascriptInterface("jsBridgeOperator"));

        dialog.findViewById(R.id.header_left_btn).performClick();
        assertTrue("back with no history closes", dialog.isFinishing());
    }

    @Test
    public void shareSheetShowsItsButtonsAndCancelCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog share = new ShareDialog(host);
        share.show();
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
                new Intent(app, AppH5Activity.class).putExtra("url", "https://h5.test/login.html")).setup().get();
        AppJavascriptAction bridge = (AppJavascriptAction) shadowOf(screen.webView).getJavascriptInterface("");
        bridge.weiXinAuthor("onWx");
        shadowOf(Looper.getMainLooper()).idle();

        Intent auth = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup();
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onWx({\"code\":2,\"data\":{}})", shadowOf(screen.webView).getLastEvaluatedJavascript());
    }
}
