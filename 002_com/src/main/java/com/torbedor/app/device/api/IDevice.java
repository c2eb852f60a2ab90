/*
 * A contract for this device's Android id and screen size.
 */
package com.torbedor.app.device.api;

/** This device's ids and screen. Java, so that callers may write both {@code displayWidth} and {@code getDisplayWidth()}. */
public interface IDevice {
    /** Settings.Secure.ANDROID_ID; with {@code orEmpty}, "" instead of null when there is none. */
    String getAndroidId(boolean orEmpty);

    /**
     * Device returns 0 for both sizes when there is no context.
     */
    int getDisplayWidth();

    int getDisplayHeight();
}
