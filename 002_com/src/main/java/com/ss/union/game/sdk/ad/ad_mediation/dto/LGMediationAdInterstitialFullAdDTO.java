/*
 * Carries the single code id from which AdUtil builds an interstitial slot; an empty id gives no
 * slot.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * Request of an interstitial full-screen ad.
 */
public class LGMediationAdInterstitialFullAdDTO {
    public String codeID;
}
