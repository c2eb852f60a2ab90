/*
 * Reads the server-side reward check result out of an SDK callback `Bundle` into fields, once in
 * the constructor. The getters only return those fields.
 */
package com.ss.union.game.sdk.ad.ad_mediation.bean;

import android.os.Bundle;

/**
 * 激励视频广告服务器端验证回调数据
 */

public class RewardBundleModel {

    public int mServerErrorCode;
    public String mServerErrorMsg;
    public String mRewardName;
    /**
     * Boxed, so it is null only when the bundle was null; with a bundle but no amount key,
     * `getFloat` yields 0.0.
     */
    public Float mRewardAmount;
    public float mRewardPropose;

    public RewardBundleModel(Bundle bundle) {
        // With a null bundle every field keeps its Java default: error code 0, message, name and
        // amount null, propose 0.0.
        if (bundle == null) {
            return;
        }
        // Missing keys fall back to Bundle defaults, so a bundle without an error code reads as
        // code 0.
        mServerErrorCode = bundle.getInt("reward_extra_key_error_code");
        mServerErrorMsg = bundle.getString("reward_extra_key_error_msg");
        mRewardName = bundle.getString("reward_extra_key_reward_name");
        mRewardAmount = bundle.getFloat("reward_extra_key_reward_amount");
        mRewardPropose = bundle.getFloat("reward_extra_key_reward_propose");
    }

    public Float getRewardAmount() {
        return mRewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public float getRewardPropose() {
        return mRewardPropose;
    }

    public int getServerErrorCode() {
        return mServerErrorCode;
    }

    public String getServerErrorMsg() {
        return mServerErrorMsg;
    }
}
