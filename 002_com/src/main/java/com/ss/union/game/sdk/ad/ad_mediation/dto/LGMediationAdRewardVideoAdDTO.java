/*
 * Holds the code id that AdUtil turns into a reward video slot, plus a mixing-style flag that
 * defaults to false.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of a reward video ad.
 */
public class LGMediationAdRewardVideoAdDTO {
    public String codeID;
    public boolean isUseMixingStyle;
}
