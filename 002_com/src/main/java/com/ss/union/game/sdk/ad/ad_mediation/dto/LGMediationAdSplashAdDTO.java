/*
 * Defaults to 1080 by 1920 and a 3500 ms timeout; AdUtil builds the slot from the code id and this
 * size, and pre-load defaults to false.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a splash ad: its code id, size, load timeout in ms and the pre-load flag.
 */
public class LGMediationAdSplashAdDTO {
    public String codeID;
    public ExpectedImageSize expectedImageSize = new ExpectedImageSize(1080, 1920);
    public int timeOut = 3500;
    public boolean userPreLoad;
}
