/*
 * Handles generic reward-video entrance commands carried in a Bundle. A show command reports an
 * entrance exposure for the position. A click command plays a welfare reward ad from the top
 * activity and passes its outcome to the caller's callback. Commands match ignoring case, and
 * parseCommand always returns null, so results arrive only through the callback.
 */
package com.torbedor.shortplay.ad.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cy.common.base.init.CYAdSDK;
import com.torbedor.base.listener.Callback;
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoManager;
import com.torbedor.utils.ActivityStack;

/**
 * 通用激励视频入口点击及展示事件的上报
 */
public class CommonRewardHandler implements ICommand {

    @Override
    public Bundle parseCommand(final Bundle input, final Callback callback) {
        if (input == null) {
            return null;
        }
        String command = input.getString("transact_command");
        String actPos = input.getString("param_position", "");
        String actionId = input.getString("param_action_id", "");
        String taskId = input.getString("param_task_id", "");
        String subTaskId = input.getString("param_subtask_id", "");

        // This is checked before the command, so an empty position stops both the exposure report
        // and the ad.
        if (TextUtils.isEmpty(actPos)) {
            return null;
        }

        if ("COMMAND_COMMON_REWORD_SHOW".equalsIgnoreCase(command)) {
            // 通用激励视频入口事件曝光
            CYAdSDK.reportVideoEntranceExpose(actPos, null);
        } else if ("COMMAND_COMMON_REWORD_CLICK".equalsIgnoreCase(command)) {
            // 入口点击
            showAd(actPos, actionId, taskId, subTaskId, callback);
        }
        return null;
    }

    private void showAd(String actPos, String actionId, String taskId, String subTaskId,
                        final Callback callback) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // The activity is whatever is on top at click time; the lambda checks for a null callback
        // itself, so a caller may pass none and the result is dropped.
        RewardVideoManager.instance().showWelfareAd(activity, actPos, actionId,
                taskId, subTaskId, (result, out) -> {
                    if (callback == null) {
                        return;
                    }
                    callback.onReply(result, out);
                });
    }
}
