/*
 * ICBRewardAd.createRequestBean fills this from the slot's service config.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/** A load of the network's placement ritId, with the reward the slot gives. */
public class CBRewardAdRequestBean {
    public String ritId;
    public int rewardAmount;
    public String rewardName;
}
