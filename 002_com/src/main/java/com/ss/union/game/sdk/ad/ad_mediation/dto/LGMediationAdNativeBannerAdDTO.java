/*
 * Defaults to 600 by 150, which AdUtil sets as both the accepted image size and express view size.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a banner ad; the expected size is also the banner's size on screen.
 */
public class LGMediationAdNativeBannerAdDTO {
    public String codeID;
    public ExpectedImageSize expectedImageSize = new ExpectedImageSize(600, 150);
}
