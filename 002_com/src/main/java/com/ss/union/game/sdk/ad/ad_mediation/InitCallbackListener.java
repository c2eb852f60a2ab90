/*
 * Offers only a success method; no failure is reported through it.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

/**
 * Told when the ad SDK has started.
 */
public interface InitCallbackListener {
    void onInitSuccess();
}
