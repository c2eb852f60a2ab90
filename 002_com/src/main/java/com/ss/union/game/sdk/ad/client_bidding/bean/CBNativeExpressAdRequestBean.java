/*
 * Request data for a native load; KsNativeExpressAd passes adSlot on to every ad view it builds.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import com.bytedance.sdk.openadsdk.AdSlot;

/** A native load: adStyleType 2 is a self-rendered feed ad, else an express ad, of the expected size. */
public class CBNativeExpressAdRequestBean {
    public static final int STYLE_FEED = 2;
    public static final int STYLE_EXPRESS = 1;

    public String ritId;
    public int adStyleType;
    public int expectWidth;
    public int expectHeight;
    public AdSlot adSlot;
}
