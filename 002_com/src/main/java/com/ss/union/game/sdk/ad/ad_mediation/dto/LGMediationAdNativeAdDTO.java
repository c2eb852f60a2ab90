/*
 * Defaults ask for one ad at 640 by 360; AdUtil raises any count below one to one.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of native (feed) ads: code id, how many, and the expected size.
 */
public class LGMediationAdNativeAdDTO {
    public String codeID;
    public int requestCount = 1;
    public ExpectedImageSize expectedImageSize = new ExpectedImageSize(640, 360);
}
