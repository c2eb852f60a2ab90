/*
 * On the app-foreground command, tells the reward-video preloader that the app is back in front.
 * Every other command is ignored and the method always returns null.
 */
package com.torbedor.shortplay.ad.business;

import android.os.Bundle;

import com.torbedor.base.listener.Callback;
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoAdPreloadManager;

public class DefaultHandler implements ICommand {

    @Override
    public Bundle parseCommand(Bundle input, Callback callback) {
        String command = input.getString("transact_command");
        if ("COMMAND_APP_FOREGROUND".equals(command)) {
            // 应用回到前台时通知激励视频预加载
            RewardVideoAdPreloadManager.INSTANCE.onAppForeground();
        }
        return null;
    }
}
