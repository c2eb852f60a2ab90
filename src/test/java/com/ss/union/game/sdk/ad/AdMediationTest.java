/*
 * Tests the ad mediation layer under Robolectric. It covers ad SDK start-up and its failure path,
 * the privacy, personal-ads and location switches, and loading, showing and closing reward,
 * splash, interstitial, native express and banner ads, plus the location prompt throttle and
 * personal-ads reporting. startAds starts the ad SDK at most once per JVM because TTAdSdk keeps
 * its ready state across tests. Callbacks are turned into strings in got, so each test asserts
 * both which events happened and their order. waitFor pumps the main looper while polling, which
 * lets callbacks the service posts run.
 */
package com.ss.union.game.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.AdSdkInitializer;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.PersonalAdsReporter;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.MediationNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.impl.NativeBannerAdImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.ad.client_bidding.manager.CBConfigManager;
import com.ss.union.game.sdk.ad.permission.LocationPermissionHelper;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.component.AdInitCallback;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.gamesdk.GameSdkServer;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * Started once per class; the reward test's shows wait on its show-eCPM answer.
     */
    static GameSdkServer server;
    Application app;
    Activity activity;
    /**
     * Event log shared by recorder and every ad callback; JUnit creates a new test object per
     * method, so it starts empty in each test.
     */
    final List<String> got = new ArrayList<>();
    /**
     * The one service every test loads ads from and sets switches on.
     */
    final LGMediationAdService service = LGAdManager.getMediationAdService();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = GameSdkServer.startForSdk();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both utilities get the application before any ad code looks it up through them.
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
        // setup() takes the activity through create, start and resume so views and fragments can
        // be attached to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 1000 rounds of looper idle plus a 10 ms sleep, about 10 seconds in all, but with no
     * final idle, so callbacks posted after the condition turns true are still pending when it
     * returns.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Turns each AdInitCallback outcome into an entry of got: "success" or "fail:<code>".
     */
    AdInitCallback recorder() {
        return new AdInitCallback() {
            @Override public void success() { got.add("success"); }
            @Override public void fail(int code, String msg) { got.add("fail:" + code); }
        };
    }

    void startAds() throws InterruptedException {
        // The SDK stays ready once started in this JVM, so only the first test that needs it pays
        // for init; clearing got drops the init's "success" so tests see only their own events.
        if (!TTAdSdk.isSdkReady()) {
            TTAdComponent.init(recorder());
            waitFor(TTAdSdk::isSdkReady);
            got.clear();
        }
    }

    @Test
    public void adInitStartsTheSdkWithTheBiddingConfigsOaidAndDid() throws Exception {
        // Stored before init so the privacy config reads this OAID; the last assertion checks that
        // it arrived.
        SPUtils.getInstance().put(AdSdkInitializer.SP_KEY_OAID, "oaid-1");
        // The AppLog step of the init flow has made the privacy config by now.
        service.getAdPrivacyConfig();
        // Gives the initializer an adn app and a bidding config to pass on; the bidding_conf
        // object is expected back verbatim as the string {"v":1}.
        ConfigManager.AdConfig.parse(new org.json.JSONObject("{\"ad_config\":{\"adn_apps\":[{\"adn_name\":\"baidu\",\"adn_app_id\":\"b1\"}],\"bidding_conf\":{\"v\":1}}}"));
        // Registered before init; the expected order shows listeners run before the init
        // callback's success.
        AdSdkInitializer.addListener(() -> got.add("listener"));
        TTAdComponent.init(recorder());
        // The assertion follows init directly, so both entries must be recorded before init
        // returns.
        assertEquals("[listener, success]", got.toString());
        assertTrue(AdSdkInitializer.isInitialized());
        assertEquals("{\"v\":1}", CBConfigManager.biddingConfig);
        assertEquals("oaid-1", LGAdManager.getMediationAdService().getAdPrivacyConfig().getDevOaid());
        // A new DID reaches the SDK's custom data and its publisher DID.
        TTAdComponent.syncDidToAd("did-7");
        // The new DID is written into the SDK config's custom data as a name/value JSON entry.
        assertTrue(TTAdSdk.getConfig().data.contains("{\"name\":\"game_adapter_did\",\"value\":\"did-7\"}"));
        assertEquals("did-7", TTAdSdk.getPublisherDid());
        // TTAdComponent reports the ad manager's own SDK version.
        assertEquals(TTAdSdk.getAdManager().getSDKVersion(), TTAdComponent.getSDKVersion());
    }

    @Test
    public void aFailedStartIsReportedOnceAndLoadsThenFail() throws Exception {
        List<String> global = new ArrayList<>();
        // Set as the global init callback to show that a failure of this ad-only start does not
        // reach it.
        SDKInitController.initCallback = new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { }
            @Override public void onInitSuccess(String a, String b, String c, String d) { }
            @Override public void onInitFailed(int code, String msg) { global.add("fail:" + code); }
        };
        // With a null first argument the start fails with 4000, reported through the given
        // callback only.
        LGAdInit.init(null, "game", "", false, recorder());
        assertEquals("[fail:4000]", got.toString());
        assertEquals("[]", global.toString());
        got.clear();
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        LGMediationAdService.MediationRewardVideoAdListener listener = new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) { got.add("cached"); }
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) { got.add("load"); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        };
        // No code id: refused at once, before the SDK is asked; the stopped SDK refuses the rest.
        service.loadRewardAd(activity, dto, listener);
        // -203 is reported synchronously for the missing code id, so it is already in got without
        // waiting.
        assertEquals("[error:-203]", got.toString());
        dto.codeID = "reward-2";
        // With a code id the request reaches the SDK, which answers asynchronously with the same
        // 4000 the failed start reported.
        service.loadRewardAd(activity, dto, listener);
        waitFor(() -> got.size() == 2);
        assertEquals("[error:-203, error:4000]", got.toString());
    }

    @Test
    public void mediationServiceKeepsPrivacyPersonalAdsAndLocationSwitches() throws Exception {
        startAds();
        // Turning personal ads off shows in three places: the status string "0", the SDK's custom
        // data entry, and the privacy config's limit flag.
        service.configPersonalAdsSwitchIsOn(false);
        assertEquals("0", service.personalizedAdsStatus());
        assertTrue(TTAdSdk.getConfig().data.contains("{\"name\":\"personal_ads_type\",\"value\":\"0\"}"));
        assertTrue(AdSdkInitializer.createCustomController().getMediationPrivacyConfig().isLimitPersonalAds());
        // The deprecated switch is inverted: blocking stores "0", not blocking "1".
        service.blockPersonalizedAds(false);
        assertEquals("1", service.personalizedAdsStatus());
        // The location switch is off by default; the test turns it off again so later tests keep
        // that default.
        assertFalse(service.getLocationPermissionSwitch());
        service.setLocationPermissionSwitch(true);
        assertTrue(service.getLocationPermissionSwitch());
        service.setLocationPermissionSwitch(false);
        assertEquals("6.4.1.5", service.getSDKVersion());
    }

    @Test
    public void rewardAdPlaysAgainAndReportsItsShowEcpmInDistributionMode() throws Exception {
        startAds();
        // Distribution mode is stored in the game option prefs; it is switched off again after the
        // show so other tests run without it.
        GameOptionConfig.GameOption.getSp().put(GameOptionConfig.GameOption.OtherConfig.SP_KEY_IS_DISTRIBUTION, true);
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = "reward-1";
        LGMediationAdRewardVideoAd[] ad = new LGMediationAdRewardVideoAd[1];
        service.loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd a) { got.add("cached"); }
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd a) { ad[0] = a; got.add("load"); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        // Two events are expected, load and cached, in either order.
        waitFor(() -> got.size() == 2);
        assertTrue(ad[0].isReady());
        ad[0].setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            @Override public void onRewardedAdShow() { got.add("show"); }
            @Override public void onRewardClick() { got.add("click"); }
            @Override public void onRewardedAdClosed() { got.add("closed"); }
            @Override public void onVideoComplete() { got.add("complete"); }
            @Override public void onVideoError() { got.add("videoError"); }
            @Override public void onSkippedVideo() { got.add("skip"); }
            @Override public void onRewardVerify(boolean ok, Float amount, String name, Map<String, Object> extra) { got.add("reward:" + ok + ":" + amount + ":" + name); }
        });
        // Play-again events carry an again- prefix to tell them apart from the first play.
        ad[0].setPlayAgainInteractionCallback(new LGMediationAdRewardVideoAd.IPlayAgainInteractionCallback() {
            @Override public void onRewardedAdShow() { got.add("again-show"); }
            @Override public void onRewardClick() { }
            @Override public void onRewardedAdClosed() { }
            @Override public void onVideoComplete() { got.add("again-complete"); }
            @Override public void onVideoError() { }
            @Override public void onSkippedVideo() { }
            @Override public void onRewardVerify(boolean ok, int type, Map<String, Object> extra) { got.add("again-reward:" + ok); }
        });
        // Every play-again request is answered with the allow flag set, so the ad plays a second
        // time.
        ad[0].setRewardPlayAgainController((count, callback) -> {
            Bundle b = new Bundle();
            b.putBoolean(TTRewardVideoAd.KEY_PLAY_AGAIN_ALLOW, true);
            callback.onConditionReturn(b);
        });
        got.clear();
        // The custom scene name ends up in the ad's media extra info under show_scene, which is
        // checked at the end.
        ad[0].showRewardAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "level-end");
        waitFor(() -> got.contains("closed") && got.contains("show") && got.contains("again-show"));
        GameOptionConfig.GameOption.getSp().put(GameOptionConfig.GameOption.OtherConfig.SP_KEY_IS_DISTRIBUTION, false);
        // The shows wait for the server's show-eCPM answer; the rest come in play order.
        got.remove("show");
        got.remove("again-show");
        assertEquals("[complete, reward:true:1.0:金币, again-complete, again-reward:true, closed]", got.toString());
        assertTrue(ad[0].getEcpm().contains("\"slotId\":\"reward-1\""));
        // A shown ad is no longer ready.
        assertFalse(ad[0].isReady());
        assertEquals("level-end", ad[0].getMediaExtraInfo().get("show_scene"));
    }

    @Test
    public void splashAndInterstitialLoadShowAndClose() throws Exception {
        startAds();
        LGMediationAdSplashAdDTO splashDto = new LGMediationAdSplashAdDTO();
        splashDto.codeID = "splash-1";
        LGMediationAdSplashAd[] splash = new LGMediationAdSplashAd[1];
        service.loadSplashAd(activity, splashDto, new LGMediationAdService.MediationSplashAdListener() {
            @Override public void onSplashAdLoad(LGMediationAdSplashAd ad) { splash[0] = ad; got.add("load"); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
            // render:true confirms the render callback carries the same ad object the load
            // callback delivered.
            @Override public void onSplashRenderSuccess(LGMediationAdSplashAd ad) { got.add("render:" + (ad == splash[0])); }
        });
        // Waits for both load and render before showing.
        waitFor(() -> got.size() == 2);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash[0].setInteractionCallback(new LGMediationAdSplashAd.InteractionCallback() {
            @Override public void onSplashAdShow() { got.add("show"); }
            @Override public void onSplashAdClick() { got.add("click"); }
            @Override public void onSplashAdClose(int type) { got.add("close:" + type); }
        });
        splash[0].showSplashAd(container);
        // The splash view is the container's first child; clicking it records click.
        container.getChildAt(0).performClick();
        // Advancing the main looper clock four seconds runs delayed tasks; the close that follows
        // has type 2 and leaves the container empty.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("[load, render:true, show, click, close:2]", got.toString());
        assertEquals(0, container.getChildCount());

        got.clear();
        LGMediationAdInterstitialFullAdDTO fullDto = new LGMediationAdInterstitialFullAdDTO();
        fullDto.codeID = "full-1";
        LGMediationAdInterstitialFullAd[] full = new LGMediationAdInterstitialFullAd[1];
        service.loadInterstitialFullAd(activity, fullDto, new LGMediationAdService.MediationInterstitialFullAdListener() {
            @Override public void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad) { got.add("cached"); }
            @Override public void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad) { full[0] = ad; got.add("load"); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        waitFor(() -> got.size() == 2);
        full[0].setInteractionCallback(new LGMediationAdInterstitialFullAd.InteractionCallback() {
            @Override public void onInterstitialFullShow() { got.add("show"); }
            @Override public void onInterstitialFullClick() { got.add("click"); }
            @Override public void onInterstitialFullClosed() { got.add("closed"); }
            @Override public void onVideoComplete() { got.add("complete"); }
            @Override public void onSkippedVideo() { got.add("skip"); }
        });
        full[0].showInterstitialFullAd(activity);
        waitFor(() -> got.contains("closed"));
        // For the interstitial, cached follows load, then show, complete and closed come in play
        // order.
        assertEquals("[load, cached, show, complete, closed]", got.toString());
        // The reported eCPM JSON carries 2000 for this ad.
        assertTrue(full[0].getEcpm().contains("\"ecpm\":\"2000\""));
    }

    @Test
    public void nativeExpressAndBannerRenderShowAndClick() throws Exception {
        startAds();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LGMediationAdNativeAdDTO nativeDto = new LGMediationAdNativeAdDTO();
        nativeDto.codeID = "native-1";
        List<LGMediationAdNativeAd> ads = new ArrayList<>();
        service.loadNativeAd(activity, nativeDto, new LGMediationAdService.MediationNativeAdListener() {
            @Override public void onNativeAdLoad(List<LGMediationAdNativeAd> list) { ads.addAll(list); }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        // One express ad is expected for native-1.
        waitFor(() -> ads.size() == 1);
        LGMediationAdNativeAd ad = ads.get(0);
        assertTrue(ad.isExpressAd());
        ad.setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onRenderSuccess(float w, float h) { got.add("render:" + (int) w + "x" + (int) h); }
            @Override public void onRenderFail(View v, String msg, int code) { got.add("renderFail"); }
        });
        ad.render();
        // render() reports asynchronously; the expected size is 640x360.
        waitFor(() -> got.size() == 1);
        ad.showNativeAd(root);
        // Clicking the express view the ad provides is what produces the click callback.
        ad.getFeedAdInfo().getExpressView().performClick();
        waitFor(() -> got.size() == 3);
        assertEquals("[render:640x360, show, click]", got.toString());
        assertEquals("native-1", ad.getSlotId());
        // The show is also logged to AppLog as an ohayoo_sdk_ad_show event that names the slot.
        assertTrue(AppLog.events.stream().anyMatch(e -> e.startsWith("ohayoo_sdk_ad_show") && e.contains("native-1")));
        // destroy takes the ad's view out of root again.
        ad.destroy();
        assertEquals(0, root.getChildCount());

        got.clear();
        LGMediationAdNativeBannerAdDTO bannerDto = new LGMediationAdNativeBannerAdDTO();
        bannerDto.codeID = "banner-1";
        LGMediationAdBannerAd[] banner = {loadBanner(bannerDto)};
        banner[0].setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
            @Override public void onAdClicked() { got.add("click"); }
            @Override public void onAdClosed() { got.add("closed"); }
            @Override public void onAdShow() { got.add("show"); }
            @Override public void onRenderFail(int code, String msg) { got.add("renderFail"); }
            @Override public void onRenderSuccess(View v, float w, float h) { got.add("render"); }
        });
        // Shown on the activity at offsets 10 and 20, the banner is added to the content frame
        // next to root with topMargin 20 and width 600, as asserted below.
        banner[0].show(activity, 10, 20);
        waitFor(() -> got.size() == 2);
        FrameLayout content = (FrameLayout) root.getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(20, lp.topMargin);
        assertEquals(600, lp.width);
        banner[0].remove();
        // remove leaves only root in the content frame.
        assertEquals(1, content.getChildCount());
        // There was no click, so only render and show were recorded.
        assertEquals("[render, show]", got.toString());
    }

    /** Loads a banner through the service and waits for it; a load error is recorded in got. */
    private LGMediationAdBannerAd loadBanner(LGMediationAdNativeBannerAdDTO dto) throws InterruptedException {
        // The one-element array lets the anonymous listener hand the ad back.
        LGMediationAdBannerAd[] banner = new LGMediationAdBannerAd[1];
        service.loadBannerAd(activity, dto, new LGMediationAdService.MediationBannerAdListener() {
            @Override public void onBannerAdLoad(LGMediationAdBannerAd b) { banner[0] = b; }
            @Override public void onError(int code, String msg) { got.add("error:" + code); }
        });
        // Only a loaded ad ends the wait; after a load error the wait times out, and the error
        // stays in got.
        waitFor(() -> banner[0] != null);
        return banner[0];
    }

    @Test
    public void bannerWithoutCallbackShownTwiceIsRemovedAndAdsWithoutAnAdDoNothing() throws Exception {
        startAds();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameLayout content = (FrameLayout) root.getParent();
        LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
        dto.codeID = "banner-2";
        LGMediationAdBannerAd[] banner = {loadBanner(dto)};
        // A null callback must be accepted: the show and click below run without one and record
        // nothing.
        banner[0].setInteractionCallback(null);
        banner[0].show(content);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Shown again elsewhere, it stays where it is, and remove takes it from there.
        banner[0].show(root);
        banner[0].remove();
        assertEquals(1, content.getChildCount());
        // A banner impl and a native ad built with a null first argument have no ad: show and
        // render do nothing and add no view to root.
        new NativeBannerAdImpl(null, dto).show(root);
        MediationNativeAd nativeAd = new MediationNativeAd(null, new LGMediationAdNativeAdDTO());
        nativeAd.render();
        nativeAd.showNativeAd(root);
        assertEquals(0, root.getChildCount());
        // Nothing reached got: no load errors and no callbacks.
        assertEquals("[]", got.toString());
    }

    @Test
    public void locationIsAskedAtMostOnceIn48HoursAndPersonalAdsAreReported() throws Exception {
        // Each request must either run this continuation or prompt; got shows which happened.
        Runnable done = () -> got.add("done");
        // Switch off: no prompt.
        LocationPermissionHelper.requestLocationPermission(activity, done);
        assertEquals("[done]", got.toString());
        service.setLocationPermissionSwitch(true);
        try {
            LocationPermissionHelper.requestLocationPermission(activity, done);
            // With the switch on, the request stamps a request time for fine location and opens
            // the lg_permission fragment.
            assertTrue(LocationPermissionHelper.getRequestTime(Manifest.permission.ACCESS_FINE_LOCATION) > 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getFragmentManager().findFragmentByTag("lg_permission"));
            got.clear();
            // Asked less than 48 hours ago: the callback runs without a prompt.
            LocationPermissionHelper.requestLocationPermission(activity, done);
            assertEquals("[done]", got.toString());
        } finally {
            // The finally block restores the default off switch even if an assertion fails, so
            // other tests are not prompted.
            service.setLocationPermissionSwitch(false);
        }
        // Logging personal ads off appends an ohayoo_sdk_personal event with personal_ads_status
        // off as the last AppLog event.
        PersonalAdsReporter.logPersonalAdsOn(false);
        assertTrue(AppLog.events.get(AppLog.events.size() - 1).startsWith("ohayoo_sdk_personal"));
        assertTrue(AppLog.events.get(AppLog.events.size() - 1).contains("\"personal_ads_status\":\"off\""));
    }
}
