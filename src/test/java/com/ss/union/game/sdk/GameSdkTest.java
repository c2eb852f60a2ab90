/*
 * Drives the SDK end to end under Robolectric against a GameSdkServer instance. It covers the init
 * flow, first-launch bidding config, the protocol window, repeated init, real-name verification
 * with its anti-addiction outcomes, AppLog listeners and several dialogs. setUp resets the
 * server's devices, clock and app config and the SDKInitController flags before every test, so
 * each test starts as an uninitialised SDK. readySdk puts the SDK into the post-init state when a
 * test skips the real flow. Asynchronous results are collected in lists and awaited with waitFor,
 * which pumps the main looper between checks, and SDK pages are found as fragments by their tag
 * through page.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;

import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.manager.CBConfigManager;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.component.AppLogHelper;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.gamesdk.GameSdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * Shared by every test of the class and started once; tests change its fields, so any field a
     * test changes must be reset in setUp.
     */
    static GameSdkServer server;
    Application app;
    Activity activity;
    /**
     * Receives anti-addiction results from readySdk as "anti:<result>" plus whatever a test adds;
     * JUnit builds a new test object per method, so it starts empty in each test.
     */
    final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check keeps one server for the whole class even if this runs again.
        if (server == null) {
            server = GameSdkServer.startForSdk();
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any SDK code runs, so checks for this permission pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both utilities get the application before any SDK call can look it up through them.
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
        // Clearing devices means a submit leaves exactly one device, which tests read with
        // devices.values().iterator().next().
        server.devices.clear();
        // Real time by default; the minor test replaces it with a fixed instant.
        server.now = System::currentTimeMillis;
        server.appConfig = new JSONObject();
        // These static flags outlive a test in the same JVM; left set, a later init would be
        // refused as in progress (code 2) or already done (code 3).
        SDKInitController.initializing = false;
        SDKInitController.initSuccess = false;
        // setup() takes the activity through create, start and resume so fragments can be attached
        // to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, idling the main looper each round so posted
     * callbacks run; that gives about 10 seconds before the timeout assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds flushes callbacks posted by the last step, so
        // the assertions that follow see them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits until a fragment with that tag is attached to the activity and returns it; the cast
     * expects every SDK page to be a BaseFragment.
     */
    BaseFragment<?, ?> page(String name) throws InterruptedException {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(name) != null);
        return (BaseFragment<?, ?>) activity.getFragmentManager().findFragmentByTag(name);
    }

    /** The SDK set up as after a finished init, with this device's ids. */
    void readySdk() {
        // Runs the init steps directly instead of through LGSDKCore.init and start, then sets
        // initSuccess by hand, so real-name tests do not wait for the full flow.
        GameSdkCoreInit.init(app);
        GameSdkCoreInit.delayInit(app);
        AppLogHelper.initAppLog();
        AppLogHelper.refreshCommonHeaders();
        SDKInitController.initSuccess = true;
        // Every anti-addiction result lands in results, which tests wait on: "anti:1" for the
        // adult, "anti:2" for the blocked minor.
        LGSDKCore.setLGAntiAddictionResultCallback(r -> results.add("anti:" + r));
    }

    /**
     * Fills the form that page finds and ticks the privacy box; the submit click only sends if the
     * form has enabled the button for these inputs.
     */
    void submitForm(String name, String id) throws InterruptedException {
        BaseFragment<?, ?> form = page("NormalRealNameFragment");
        ((EditText) form.findViewById("lg_rl_name_et")).setText(name);
        ((EditText) form.findViewById("lg_rl_card_et")).setText(id);
        ((CheckBox) form.findViewById("lg_privacy_checkbox")).setChecked(true);
        form.findViewById("lg_submit_fl").performClick();
    }

    @Test
    public void initFlowRunsEveryStepAndSucceedsThroughTheAdModule() throws Exception {
        // Callbacks are recorded in order, so the assertion also checks that the privacy step
        // comes before success and that nothing fires twice.
        List<String> got = new ArrayList<>();
        LGSDKCore.init(app, new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { got.add("privacy"); }
            @Override public void onInitSuccess(String did, String iid, String ssid, String uuid) { got.add("success"); }
            @Override public void onInitFailed(int code, String msg) { got.add("fail:" + code); }
        });
        // init only stores the callback and marks init as in progress; the flow runs after start.
        assertTrue(LGSDKCore.hasCallSdkInit());
        assertTrue(LGSDKCore.isSdkInitInProgress());
        LGSDKCore.start(app);
        // Two entries are expected; the wait ends once privacy and one of success or fail have
        // arrived.
        waitFor(() -> got.size() >= 2);
        // About 100 ms of extra idling gives a late duplicate or failure callback time to arrive
        // before the list is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The ad module, reached by reflection, starts the ad SDK; init then succeeds once.
        assertEquals("[privacy, success]", got.toString());
        assertFalse(LGSDKCore.isSdkInitInProgress());
        assertTrue(LGSDKCore.isSdkInitSuccess());
    }

    @Test
    public void firstLaunchStartsTheBiddingNetworksOfTheServedConfig() throws Exception {
        // A fresh install: no ad config cached; the served one names a network ("ylh", which no
        // other test starts) that bids on a code id against the SDK's own reward ad.
        ConfigManager.AdConfig.adnAppsConfig = null;
        // Clearing both cached configs makes the SDK depend on the served config rather than one
        // left by an earlier test.
        ConfigManager.AdConfig.clientBiddingConfig = null;
        server.appConfig = new JSONObject("{\"ad_config\":{\"adn_apps\":[{\"adn_name\":\"ylh\",\"adn_app_id\":\"y1\"}],"
                + "\"bidding_conf\":{\"cb-first\":[{\"adn\":\"ylh\",\"rit\":\"y-r\",\"type\":\"reward\"}]}}}");
        LGSDKCore.init(app, new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { }
            @Override public void onInitSuccess(String did, String iid, String ssid, String uuid) { }
            @Override public void onInitFailed(int code, String msg) { results.add("init fail:" + code); }
        });
        LGSDKCore.start(app);
        // Waits for both init and the bidding config, since the config comes from the server reply
        // and may land after init success.
        waitFor(() -> LGSDKCore.isSdkInitSuccess() && String.valueOf(CBConfigManager.biddingConfig).contains("cb-first"));
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = "cb-first";
        List<LGMediationAdRewardVideoAd> ads = new ArrayList<>();
        LGAdManager.getMediationAdService().loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) { }
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) { ads.add(ad); }
            @Override public void onError(int code, String msg) { results.add("error:" + code); }
        });
        // Stops on a load or an error; after an error ads is empty, get(0) fails, and the error
        // code is left in results.
        waitFor(() -> !ads.isEmpty() || !results.isEmpty());
        ads.get(0).setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            @Override public void onRewardedAdShow() { results.add("show"); }
            @Override public void onRewardClick() { }
            @Override public void onRewardedAdClosed() { results.add("closed"); }
            @Override public void onVideoComplete() { }
            @Override public void onVideoError() { }
            @Override public void onSkippedVideo() { }
            @Override public void onRewardVerify(boolean ok, Float amount, String name, Map<String, Object> extra) { }
        });
        ads.get(0).showRewardAd(activity);
        waitFor(() -> results.contains("closed"));
        assertEquals("[show, closed]", results.toString());
        // The eCPM string is the failure message, so a mismatch prints the reported JSON; 3300 is
        // the expected bid value in it.
        assertTrue(ads.get(0).getEcpm(), ads.get(0).getEcpm().contains("\"ecpm\":\"3300\""));
    }

    @Test
    public void protocolWindowWithNoLinkOpensNoPageAndTheGameRuns() throws Exception {
        // A null link is the case under test: no ProtocolFragment may open.
        LGSDKCore.getPersonalProtectionService().openProtocolWindow(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs pending fragment transactions so that a merely queued commit would still be found
        // by the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("ProtocolFragment"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondInitWhileInProgressFailsWithCode2() {
        List<Integer> codes = new ArrayList<>();
        // Simulates an init already running: this call must fail with code 2.
        SDKInitController.initializing = true;
        LGSDKCore.init(app, new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { }
            @Override public void onInitSuccess(String a, String b, String c, String d) { }
            @Override public void onInitFailed(int code, String msg) { codes.add(code); }
        });
        SDKInitController.initializing = false;
        // Then simulates a finished init: the second call must fail with code 3.
        SDKInitController.initSuccess = true;
        LGSDKCore.init(app, new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { }
            @Override public void onInitSuccess(String a, String b, String c, String d) { }
            @Override public void onInitFailed(int code, String msg) { codes.add(code); }
        });
        // Both failures are reported synchronously, so no waitFor is needed.
        assertEquals("[2, 3]", codes.toString());
    }

    @Test
    public void unverifiedDeviceIsAskedAndAValidAdultPasses() throws Exception {
        readySdk();
        List<String> game = new ArrayList<>();
        LGSDKCore.getRealNameManager().setRealNameCallback(new LGRealNameCallback() {
            @Override public void onSuccess() { game.add("ok"); }
            @Override public void onFail(int code, String msg) { game.add("fail:" + code); }
        });
        // Starts the device real-name check, which opens the form because setUp cleared the
        // server's devices.
        LGSDKCore.dealDeviceRealNameVerified();
        submitForm("张三", "11010119900307803X");
        // anti:1 is the adult result; once it arrives, the server has answered and the SDK has
        // passed the result on.
        waitFor(() -> results.contains("anti:1"));
        // The server's only device is the one just submitted, now marked adult.
        assertTrue(server.devices.values().iterator().next().adult);
        assertEquals("[ok]", game.toString());
    }

    @Test
    public void minorOutsideItsHoursIsBlockedWithTheBlockDialog() throws Exception {
        // A Monday at noon: minors may not play.
        server.now = () -> ZonedDateTime.of(2025, 6, 2, 12, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        readySdk();
        LGSDKCore.dealDeviceRealNameVerified();
        submitForm("李四", "110101201501010011");
        waitFor(() -> results.contains("anti:2"));
        // The block dialog opens after the anti:2 result.
        BaseFragment<?, ?> block = page("AntiAddictionFragment");
        // Back is swallowed: the dialog stays.
        assertTrue(block.onBackPressed());
        // Confirm closes the game: after idling, the activity is finishing.
        block.findViewById("confirm_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badIdNumberAndTheDailyLimitAreRefused() throws Exception {
        readySdk();
        LGSDKCore.dealDeviceRealNameVerified();
        BaseFragment<?, ?> form = page("NormalRealNameFragment");
        TextView error = (TextView) form.findViewById("lg_card_error_tv");
        // A valid number with one digit deleted is incomplete: submit turns off again.
        ((EditText) form.findViewById("lg_rl_name_et")).setText("王五");
        EditText card = (EditText) form.findViewById("lg_rl_card_et");
        card.setText("11010119900307803X");
        // Submit is enabled only while the card field holds a complete number: the 18-character
        // input enables it, and the 17-character one turns it off.
        assertTrue(form.findViewById("lg_submit_fl").isEnabled());
        card.setText("11010119900307803");
        assertFalse(form.findViewById("lg_submit_fl").isEnabled());
        // Right form, wrong check digit: the server refuses it (40002).
        // Each reply is awaited before the next submit, so a late reply cannot overwrite a later one.
        for (int i = 0; i < GameSdkServer.DAILY_SUBMIT_LIMIT; i++) {
            // Clearing the error first lets waitFor see the new reply, because the same error text
            // comes back each round.
            error.setText("");
            submitForm("王五", "110101199003078031");
            waitFor(() -> error.getText().length() > 0);
            // Each refused submit still counts against the device, so after round i the server
            // holds i+1 submits for today.
            assertEquals(i + 1, server.devices.values().iterator().next().submitsToday);
        }
        error.setText("");
        // With the limit reached, even a well-formed number is refused, and the form shows the
        // daily-limit message.
        submitForm("王五", "11010119900307803X");
        waitFor(() -> error.getText().toString().equals("实名次数已达限制，请明日重试"));
        // The refused submits stored no id number on the device.
        assertFalse(server.devices.values().iterator().next().idNumber != null);
    }

    @Test
    public void appLogListenersHearIdsOaidAndAbConfigsOnTheMainThread() throws Exception {
        // A fresh manager is fed through its inner observers directly instead of through AppLog
        // callbacks.
        AppLogManager m = new AppLogManager();
        AppLog.init(app, new InitConfig("1", "ch"));
        List<String> got = new ArrayList<>();
        // The ids load before any id listener; one registered afterwards is answered at once.
        m.new AppLogDataObserver().onIdLoaded(AppLog.getDid(), AppLog.getIid(), "");
        shadowOf(Looper.getMainLooper()).idle();
        m.registerIdUpdateListener((did, iid) -> got.add("id"));
        // The OAID comes on AppLog's own thread.
        m.registerOaidListener(oaid -> got.add(oaid + ":" + MainThreadExecutor.isMainThread()));
        // Runs on a separate thread and is joined, so the listener's isMainThread result shows
        // which thread delivers the OAID; the expected "o1:true" means it reaches the main thread.
        Thread loader = new Thread(() -> m.new AppLogOaidObserver().onOaidLoaded(new IOaidObserver.Oaid("o1")));
        loader.start();
        loader.join();
        m.registerAbConfigGetListener(new AppLogAbConfigGetListener() {
            @Override public void onRemoteAbConfigGet(boolean changed, String config) {
                got.add("ab");
                // Unregistering from inside its own callback must not break delivery; "ab" appears
                // exactly once.
                m.unRegisterAbConfigGetListener(this);
            }
        });
        m.new AppLogDataObserver().onRemoteAbConfigGet(false, new JSONObject());
        // This idle delivers everything still posted, including the OAID from the loader thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list fixes the delivery order and that the OAID listener ran on the main
        // thread.
        assertEquals("[id, o1:true, ab]", got.toString());
    }

    @Test
    public void dialogsOpenAndAct() throws Exception {
        readySdk();
        List<String> got = new ArrayList<>();
        // The runnable is the reminder's close action; clicking confirm must run it exactly once.
        com.ss.union.game.sdk.core.realName.fragment.RealNameReminderFragment.showFragment("请完成实名", () -> got.add("closed"));
        BaseFragment<?, ?> reminder = page("RealNameReminderFragment");
        assertEquals("请完成实名", ((TextView) reminder.findViewById("lg_real_name_reminder_tv_content")).getText().toString());
        reminder.findViewById("lg_real_name_reminder_confirm").performClick();
        assertEquals("[closed]", got.toString());

        com.ss.union.game.sdk.core.realName.fragment.RealNameRetentionFragment.showFragment(0);
        // Clicking the not-exit button on the retention dialog leads back to the real-name form.
        page("RealNameRetentionFragment").findViewById("lg_real_name_not_exit").performClick();
        // Continue opens the form again (code 100); a form opened from here can be closed.
        BaseFragment<?, ?> form = page("NormalRealNameFragment");
        assertEquals(View.VISIBLE, form.findViewById("lg_rl_close").getVisibility());

        LGSDKCore.getPersonalProtectionService().openPersonalPrivacySettingWindow(null);
        WebView web = (WebView) page("PersonalProtectionFragment").findViewById("lg_personal_protection_web_view");
        // The protection page's web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        LGSDKCore.getDebugService().showSdkVersion();
        TextView version = (TextView) page("SdkVersionFragment").findViewById("lg_sdk_version_text");
        // Only the prefix of the version text is checked; the part after the separator is not.
        assertTrue(version.getText().toString().startsWith("1042 - "));
    }
}
