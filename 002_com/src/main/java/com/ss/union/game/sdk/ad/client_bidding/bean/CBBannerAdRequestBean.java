/*
 * Plain request data handed to a banner adapter's load; its public fields are not checked.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/** A banner load: the network's placement and its refresh interval in seconds (0: none). */
public class CBBannerAdRequestBean {
    public String ritId;
    public int refresh;
}
