/*
 * Handles the treasure-box reward-video entrance. It first resolves an activity id and a task id
 * from the task provider. On a show command it reports an entrance exposure, and on a click
 * command it plays a welfare ad from the top activity, passing the result to the callback. The
 * position is fixed, the sub-task id is always empty, and the ids are resolved and logged for
 * every command.
 */
package com.torbedor.shortplay.ad.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cy.common.base.init.CYAdSDK;
import com.torbedor.base.listener.Callback;
import com.torbedor.eva.task.api.ITaskProvider;
import com.torbedor.eva.task.api.bean.Task;
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoManager;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;

/**
 * 宝箱激励视频入口点击及展示事件的上报
 */
public class TreasureBoxHandler implements ICommand {

    @Override
    public Bundle parseCommand(final Bundle input, final Callback callback) {
        if(input == null){
            return null;
        }
        final String command = input.getString("transact_command");
        String actPos = "PLAY_CHEST_VIDEO_V2";
        String actionId = "";
        String taskId = "";
        final String subTaskId = "";

        // With no task provider, actionId and taskId stay empty strings.
        ITaskProvider taskProvider = ITaskProvider.Companion.insOrNull();
        if(taskProvider != null){
            actionId = taskProvider.getUnlockActivityId();
            Task videTask = taskProvider.getUnlockTaskBySubType("video_box");
            taskId = videTask == null ? "" : videTask.getId();
            // If there is no unlock task of subtype video_box, both ids switch together to the
            // general activity id and a scene-based task id.
            if (TextUtils.isEmpty(taskId)) {
                actionId = taskProvider.getActivityId();
                taskId = getTaskId();
            }
        }
        LOG.I("宝箱激励","TreasureBoxHandler#parseCommand" + "   actId:" + actionId + ", taskId:" + taskId + ",subTaskId:" + subTaskId );

        if ("COMMAND_TREASURE_BOX_BUTTON_SHOW".equalsIgnoreCase(command)) {
            // 入口曝光
            CYAdSDK.reportVideoEntranceExpose(actPos, null);
        } else if ("COMMAND_TREASURE_BOX_BUTTON_CLICK".equalsIgnoreCase(command)) {
            showAd(actPos, actionId, taskId, subTaskId, callback);
        }
        return null;
    }

    /**
     * Returns the provider's task id for the box scene. Falls back to the built-in default when
     * that id is empty or the lookup throws, which includes the case where no provider exists.
     */
    private String getTaskId(){
        String taskId = "task_15fc05e1";
        try {
            ITaskProvider taskProvider = ITaskProvider.Companion.insOrNull();
            String sceneTaskId = taskProvider.getTaskIdByScene("box");
            if (!TextUtils.isEmpty(sceneTaskId)) {
                return sceneTaskId;
            }
        }catch (Exception e){}

        return taskId;
    }

    private void showAd(String actPos, String actionId, String taskId, String subTaskId,
                           final Callback callback) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        RewardVideoManager.instance().showWelfareAd(activity, actPos, actionId,
                taskId, subTaskId, (result, out) -> {
                    if (callback == null) {
                        return;
                    }
                    callback.onReply(result, out);
                });
    }
}
