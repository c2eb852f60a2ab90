/*
 * Guards the Tencent SDK start. The class lock serializes callers of init, and the volatile flag
 * lets isInitSuccess be read without the lock.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

/** Starts the Tencent (YLH) SDK once with the game's app id and the personal-ads switch. */
public final class YlhInitManager {
    private static volatile boolean initSuccess;

    private YlhInitManager() {
    }

    public static synchronized void init(Context context, CBAdnConfigBean config) {
        // Only a success stops later calls; after a failed init, each call tries again.
        if (initSuccess) {
            return;
        }
        // 1 turns personalised ads off.
        GlobalSetting.setPersonalizedState(config.isOpenPersonalAds ? 0 : 1);
        initSuccess = GDTAdSdk.init(context, config.adn_app_id);
        YlhLogger.log("YlhInitManager", "", "init success = " + initSuccess);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
