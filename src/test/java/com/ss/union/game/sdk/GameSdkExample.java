/*
 * Runs the game SDK's public calls in the order a game would, against a local stub server, and
 * prints each result instead of asserting. It starts the stub, grants the phone-state permission,
 * starts init and opens an activity before start. It then pumps the main looper until init reports
 * success or failure. Next it reads the ad service's version and personalisation status, loads a
 * reward ad that shows itself once loaded, and loads a banner into a new content view. The ended
 * flag is the only state shared between the callbacks and the test body.
 */
package com.ss.union.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.gamesdk.GameSdkServer;

/**
 * A short example of the game SDK's public calls, played as a game would make them; it prints
 * what each call gave. Run: mvn -B -q test -Dtest=GameSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkExample {
    static void print(String s) {
        System.out.println("[GameSdkExample] " + s);
    }

    /**
     * Each call runs the main looper's pending tasks and sleeps 10 ms, 100 times over, so about a
     * second passes for other threads to post their results.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        GameSdkServer.startForSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a check for the phone-state permission finds it already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A one-element array, because the anonymous callback can change a final local's contents
        // but not the local itself.
        boolean[] ended = new boolean[1];
        LGSDKCore.init(app, new LGSdkInitCallback() {
            @Override public void onInitAdPrivacyConfig() { print("init: ad privacy config asked"); }
            @Override public void onInitSuccess(String did, String iid, String ssid, String uuid) { ended[0] = true; print("init: success, did=" + did); }
            @Override public void onInitFailed(int code, String msg) { ended[0] = true; print("init: failed " + code + " " + msg); }
        });
        // The game's first screen opens after init; the SDK's permission step waits for it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LGSDKCore.start(app);
        // Up to 30 rounds of settle, about 30 seconds, ending early once either init callback sets
        // the flag; if neither fires, the example carries on anyway.
        for (int i = 0; i < 30 && !ended[0]; i++) {
            settle();
        }

        LGMediationAdService ads = LGAdManager.getMediationAdService();
        print("ad SDK version: " + ads.getSDKVersion());
        // Personal ads are switched on before the status is read, so the print shows the state
        // after the switch.
        ads.configPersonalAdsSwitchIsOn(true);
        print("personal ads status: " + ads.personalizedAdsStatus());

        LGMediationAdRewardVideoAdDTO reward = new LGMediationAdRewardVideoAdDTO();
        reward.codeID = "901234567";
        // The reward ad is shown from inside its own load callback, and its interaction callback
        // is set before showRewardAd so the show events get printed.
        ads.loadRewardAd(game, reward, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) { print("reward: cached"); }
            @Override public void onError(int code, String msg) { print("reward: error " + code + " " + msg); }
            @Override public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                print("reward: loaded, best eCPM " + ad.getBestEcpm());
                ad.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
                    @Override public void onRewardedAdShow() { print("reward: shown, eCPM " + ad.getEcpm()); }
                    @Override public void onRewardClick() { print("reward: clicked"); }
                    @Override public void onRewardedAdClosed() { print("reward: closed"); }
                    @Override public void onVideoComplete() { print("reward: video complete"); }
                    @Override public void onVideoError() { print("reward: video error"); }
                    @Override public void onSkippedVideo() { print("reward: skipped"); }
                    @Override public void onRewardVerify(boolean ok, Float amount, String name, Map<String, Object> extra) {
                        print("reward: verified=" + ok + " " + amount + " " + name);
                    }
                });
                ad.showRewardAd(game);
            }
        });
        // One settle round, about a second, for the reward flow; events arriving later are not
        // waited for.
        settle();

        // The banner needs a container on screen, so a new FrameLayout replaces the activity's
        // content and is handed to show.
        FrameLayout screen = new FrameLayout(game);
        game.setContentView(screen);
        LGMediationAdNativeBannerAdDTO banner = new LGMediationAdNativeBannerAdDTO();
        banner.codeID = "902345678";
        ads.loadBannerAd(game, banner, new LGMediationAdService.MediationBannerAdListener() {
            @Override public void onError(int code, String msg) { print("banner: error " + code + " " + msg); }
            @Override public void onBannerAdLoad(LGMediationAdBannerAd ad) {
                print("banner: loaded");
                ad.setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
                    @Override public void onAdClicked() { print("banner: clicked"); }
                    @Override public void onAdClosed() { print("banner: closed"); }
                    @Override public void onAdShow() { print("banner: shown"); }
                    @Override public void onRenderFail(int code, String msg) { print("banner: render failed " + code); }
                    @Override public void onRenderSuccess(View view, float w, float h) { print("banner: rendered " + w + "x" + h); }
                });
                ad.show(screen);
            }
        });
        // A last settle lets the banner's load and render callbacks print before the test ends.
        settle();
    }
}
