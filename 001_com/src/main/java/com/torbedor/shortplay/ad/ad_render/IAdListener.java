/*
 * Reports a position's load results and the dismissal of its ad.
 */
package com.torbedor.shortplay.ad.ad_render;

/** A position's load events, on the main thread. */
public interface IAdListener {
    void onAdLoaded();

    void onAdLoadFail();

    void onAdLoadComplete();

    void onAdDismiss();
}
