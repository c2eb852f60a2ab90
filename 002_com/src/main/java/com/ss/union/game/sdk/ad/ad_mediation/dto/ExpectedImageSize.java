/*
 * Holds a public, mutable width and height pair that AdUtil copies into both the accepted image
 * size and express view size of a slot.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * The size, in pixels, the caller expects the ad to take.
 */
public class ExpectedImageSize {
    public int width;
    public int height;

    /**
     * Leaves both fields at 0.
     */
    public ExpectedImageSize() {
    }

    public ExpectedImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
