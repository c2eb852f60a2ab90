/*
 * ICBSplashAd.createRequestBean fills this with the config's network slot id.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/** A load of the network's placement ritId. */
public class CBSplashAdRequestBean {
    public String ritId;
}
