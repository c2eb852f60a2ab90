/*
 * Coordinates passed to ad SDKs as a latitude and longitude pair; the fields are public, so they
 * can also be set directly, not only through the constructor.
 */
package com.ss.union.game.sdk.common.privacyconfig;

public class AdLocation {
    public double latitude;
    public double longitude;

    public AdLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
