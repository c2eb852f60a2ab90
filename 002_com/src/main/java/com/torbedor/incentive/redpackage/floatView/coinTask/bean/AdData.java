/*
 * A mutable Java bean for the ad behind a rewarded video: where it is placed, its action and task
 * ids, how many rewards it allows and has paid, and extra text. Every field stays null or 0 until
 * set, and the two subclasses in TaskBeans add no fields of their own.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean;

/** The ad task a rewarded video is shown for (a bean: Kotlin callers use both its getters and its properties). */
public class AdData {
    private String adPostion;
    private String actionId;
    private String taskId;
    private String subTaskId;
    /**
     * Kept as given; nothing here checks that rewardedCount stays within rewardLimitCount.
     */
    private int rewardLimitCount;
    private int rewardedCount;
    private String subTitle;
    private String additional;

    public String getAdPostion() { return adPostion; }
    public void setAdPostion(String adPostion) { this.adPostion = adPostion; }
    public String getActionId() { return actionId; }
    public void setActionId(String actionId) { this.actionId = actionId; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getSubTaskId() { return subTaskId; }
    public void setSubTaskId(String subTaskId) { this.subTaskId = subTaskId; }
    public int getRewardLimitCount() { return rewardLimitCount; }
    public void setRewardLimitCount(int rewardLimitCount) { this.rewardLimitCount = rewardLimitCount; }
    public int getRewardedCount() { return rewardedCount; }
    public void setRewardedCount(int rewardedCount) { this.rewardedCount = rewardedCount; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getAdditional() { return additional; }
    public void setAdditional(String additional) { this.additional = additional; }

    @Override
    public String toString() {
        // Leaves out both counts and additional, so two instances can print alike yet differ.
        return "AdData{adPostion=" + adPostion + ", actionId=" + actionId + ", taskId=" + taskId
                + ", subTaskId=" + subTaskId + ", subTitle=" + subTitle + "}";
    }
}
