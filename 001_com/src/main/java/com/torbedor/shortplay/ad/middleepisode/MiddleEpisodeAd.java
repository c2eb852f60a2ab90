/*
 * Holds only the listener interface, which passes a named custom event along with a Bundle and
 * extra arguments.
 */
package com.torbedor.shortplay.ad.middleepisode;

import android.os.Bundle;

/** The in-episode ads' listener type, which the bottom banner shares. */
public class MiddleEpisodeAd {
    public interface IRenderListener {
        void onCustomEvent(String eventId, Bundle bundle, Object... objects);
    }
}
