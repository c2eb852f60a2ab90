/*
 * Drives the mediation service end to end under Robolectric. Each test first parses an ad_config
 * holding adn_apps and bidding_conf. It then runs the ad init until the SDK and the BDInitializer
 * report ready, loads a reward, native or splash placement by its code id, and logs every callback
 * as a string in got. The asserts compare got with an exact list, so a callback fired twice or out
 * of turn fails the test. waitFor is the only synchronisation: it runs pending main-looper work
 * and sleeps until a condition holds. Bid results are read as text from the JSON that getEcpm and
 * getBestEcpm return.
 */
package com.ss.union.game.sdk.ad.client_bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.ad.bd.BDInitializer;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The Baidu, Tencent and Kuaishou adapters bidding through the mediation service, as the ad init starts them. */
@RunWith(RobolectricTestRunner.class)
public class ClientBiddingTest {
    /**
     * Starts three networks by adn_name. The bidding_conf entries point at them through adn, so an
     * adn missing from here, like mintegral in the last test, never takes part in a bid.
     */
    static final String ADN_APPS = "[{\"adn_name\":\"baidu\",\"adn_app_id\":\"b1\"},{\"adn_name\":\"gdt\",\"adn_app_id\":\"g1\"},{\"adn_name\":\"ks\",\"adn_app_id\":\"k1\"}]";
    Activity activity;
    /**
     * Shared log of init failures, load errors and interaction callbacks. Every test compares it
     * as a whole, so an unexpected error code shows up in the failed assertion.
     */
    final List<String> got = new ArrayList<>();
    /**
     * Fetched while the test instance is built, before setUp runs; nothing is loaded through it
     * until startAds has finished.
     */
    final LGMediationAdService service = LGAdManager.getMediationAdService();

    @Before
    public void setUp() {
        // Both utilities get the Robolectric application before any activity exists;
        // buildActivity(...).setup() then creates, starts and resumes a plain Activity that hosts
        // the loads and shows.
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls at most 1000 rounds with a 10 ms sleep, so about ten seconds plus the idling time.
     * Each round first runs the main-looper work already due, so callbacks posted to the main
     * thread fire between checks. The final assert re-reads the condition, so a success in the
     * last round still passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The app config's ad_config, then the ad init, which starts the networks and registers the placements. */
    void startAds(String adnApps, String biddingConf) throws Exception {
        // Both arguments are spliced in unquoted, so they must already be JSON: adnApps an array,
        // and biddingConf an object keyed by placement code id whose values list the bidders with
        // adn, rit and type.
        ConfigManager.AdConfig.parse(new JSONObject("{\"ad_config\":{\"adn_apps\":" + adnApps + ",\"bidding_conf\":" + biddingConf + "}}"));
        // success stays empty because readiness is polled below; fail only logs its code, so the
        // empty-log assert that follows reports it.
        TTAdComponent.init(new AdInitCallback() {
            @Override public void success() { }
            @Override public void fail(int code, String msg) { got.add("init fail " + code); }
        });
        // Loads start only after both the SDK and the BDInitializer report ready.
        waitFor(() -> TTAdSdk.isSdkReady() && BDInitializer.hasInitSuccess());
        assertEquals("[]", got.toString());
    }

    LGMediationAdRewardVideoAd loadReward(String codeId) throws Exception {
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = codeId;
        // A one-element array lets the anonymous listener hand back the ad, since a captured local
        // must be effectively final.
        LGMediationAdRewardVideoAd[] ad = new LGMediationAdRewardVideoAd[1];
        service.loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd a) { }
            // Only this callback ends the wait. After an onError alone, ad[0] stays null and
            // waitFor fails with timed out, while got keeps the error code.
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd a) { ad[0] = a; }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        waitFor(() -> ad[0] != null);
        return ad[0];
    }

    @Test
    public void baiduRewardWinsTheBiddingAndPlaysThroughTheMediation() throws Exception {
        // baidu is the only bidder on this placement, so the shown ad and its callbacks come from
        // it through the mediation wrapper.
        startAds(ADN_APPS, "{\"cb-reward\":[{\"adn\":\"baidu\",\"rit\":\"bd-r\",\"type\":\"reward\"}]}");
        LGMediationAdRewardVideoAd ad = loadReward("cb-reward");
        ad.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            @Override public void onRewardedAdShow() { got.add("show"); }
            @Override public void onRewardClick() { got.add("click"); }
            @Override public void onRewardedAdClosed() { got.add("closed"); }
            @Override public void onVideoComplete() { got.add("complete"); }
            @Override public void onVideoError() { got.add("videoError"); }
            @Override public void onSkippedVideo() { got.add("skip"); }
            @Override public void onRewardVerify(boolean ok, Float amount, String name, Map<String, Object> extra) { got.add("reward:" + ok + ":" + amount + ":" + name); }
        });
        ad.showRewardAd(activity);
        waitFor(() -> got.contains("closed"));
        // Because the list is exact, click, skip and videoError must not fire during this show,
        // and the reward must be verified once with amount 1.0.
        assertEquals("[show, complete, reward:true:1.0:金币, closed]", got.toString());
        // The winning ad's JSON is matched as text, so ecpm must appear as the quoted string 3600
        // next to sdkName baidu.
        assertTrue(ad.getEcpm(), ad.getEcpm().contains("\"sdkName\":\"baidu\"") && ad.getEcpm().contains("\"ecpm\":\"3600\""));
    }

    @Test
    public void tencentNativeIsBoundToTheTemplateInOrderAndReportsShowAndClick() throws Exception {
        startAds(ADN_APPS, "{\"cb-native\":[{\"adn\":\"gdt\",\"rit\":\"g-n\",\"type\":\"native\"}]}");
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LGMediationAdNativeAdDTO dto = new LGMediationAdNativeAdDTO();
        dto.codeID = "cb-native";
        List<LGMediationAdNativeAd> ads = new ArrayList<>();
        service.loadNativeAd(activity, dto, new LGMediationAdService.MediationNativeAdListener() {
            @Override public void onNativeAdLoad(List<LGMediationAdNativeAd> list) { ads.addAll(list); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        waitFor(() -> ads.size() == 1);
        LGMediationAdNativeAd ad = ads.get(0);
        ad.setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onRenderSuccess(float w, float h) { got.add("render"); }
            @Override public void onRenderFail(View v, String msg, int code) { got.add("renderFail"); }
        });
        // Waiting for render before showing keeps the order render, show that the final assert
        // expects.
        ad.render();
        waitFor(() -> got.contains("render"));
        ad.showNativeAd(root);
        waitFor(() -> got.contains("show"));
        // The template's children moved into the network's container keep their order: title, then action.
        ViewGroup template = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // root's first child wraps the template, and the template's first child must be the
        // network's NativeAdContainer, or this cast throws.
        NativeAdContainer container = (NativeAdContainer) template.getChildAt(0);
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith("优量汇广告 g-n"));
        assertEquals("查看详情", ((TextView) container.getChildAt(1)).getText().toString());
        // The title view now sits inside the network's container, and a click on it must come back
        // as onAdClicked.
        container.getChildAt(0).performClick();
        waitFor(() -> got.contains("click"));
        assertEquals("[render, show, click]", got.toString());
    }

    @Test
    public void kuaishouSplashShowsInTheContainerAndClosesItself() throws Exception {
        startAds(ADN_APPS, "{\"cb-splash\":[{\"adn\":\"ks\",\"rit\":\"4001\",\"type\":\"splash\"}],"
                + "\"cb-bad-splash\":[{\"adn\":\"ks\",\"rit\":\"ks-4002\",\"type\":\"splash\"}]}");
        LGMediationAdSplashAdDTO dto = new LGMediationAdSplashAdDTO();
        LGMediationAdSplashAd[] splash = new LGMediationAdSplashAd[1];
        LGMediationAdService.MediationSplashAdListener listener = new LGMediationAdService.MediationSplashAdListener() {
            @Override public void onSplashAdLoad(LGMediationAdSplashAd ad) { splash[0] = ad; }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
            @Override public void onSplashRenderSuccess(LGMediationAdSplashAd ad) { }
        };
        // A slot id that is not a number fails the Kuaishou bid, and the SDK's own splash is served.
        dto.codeID = "cb-bad-splash";
        // The same dto and listener serve both loads. The first load must still end in
        // onSplashAdLoad even though the ks bid fails.
        service.loadSplashAd(activity, dto, listener);
        waitFor(() -> splash[0] != null);
        // Clearing the slot makes the next wait end only on the second load's ad.
        splash[0] = null;
        dto.codeID = "cb-splash";
        service.loadSplashAd(activity, dto, listener);
        waitFor(() -> splash[0] != null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash[0].setInteractionCallback(new LGMediationAdSplashAd.InteractionCallback() {
            @Override public void onSplashAdShow() { got.add("show"); }
            @Override public void onSplashAdClick() { got.add("click"); }
            @Override public void onSplashAdClose(int type) { got.add("close:" + type); }
        });
        splash[0].showSplashAd(container);
        waitFor(() -> got.contains("show"));
        // The ks ad's view is the container's first child, and its text starts with the rit 4001.
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith("快手开屏 4001"));
        container.getChildAt(0).performClick();
        // The close callback with type 2 arrives only once the looper clock has moved on four
        // seconds after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[show, click, close:2]", got.toString());
    }

    @Test
    public void theHighestBidWinsAndFailedOrUnstartedBidsLeaveTheSdksOwnAd() throws Exception {
        // Baidu (3600) and Tencent (3300) bid against the SDK's own reward ad (3000).
        startAds(ADN_APPS, "{\"cb-bid\":[{\"adn\":\"gdt\",\"rit\":\"g-r\",\"type\":\"reward\"},{\"adn\":\"baidu\",\"rit\":\"bd-r\",\"type\":\"reward\"}],"
                + "\"cb-nofill\":[{\"adn\":\"baidu\",\"rit\":\"\",\"type\":\"reward\"}],\"cb-unknown\":[{\"adn\":\"mintegral\",\"rit\":\"m\",\"type\":\"reward\"}]}");
        // baidu's 3600 beats gdt's 3300 and the SDK's own 3000, so getBestEcpm names baidu.
        assertTrue(loadReward("cb-bid").getBestEcpm().contains("\"sdkName\":\"baidu\""));
        // A network without a fill, or one adn_apps does not start, does not bid.
        assertTrue(loadReward("cb-nofill").getBestEcpm().contains("\"sdkName\":\"pangle\""));
        // With mintegral absent from ADN_APPS, only the SDK's own ad is left, at 3000.
        assertTrue(loadReward("cb-unknown").getBestEcpm().contains("\"ecpm\":\"3000\""));
        // Losing or absent bidders must not surface as load errors.
        assertEquals("[]", got.toString());
    }
}
