/* Stand-in for the Volcengine video engine's callback (video engine): what a playing engine reports. */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineCallback {
    default void onPrepared(TTVideoEngine engine) { }
    /** The first frame is on screen. */
    default void onRenderStart(TTVideoEngine engine) { }
    default void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) { }
    /** The play position moved, in ms. */
    default void onProgress(TTVideoEngine engine, int positionMs) { }
    default void onCompletion(TTVideoEngine engine) { }
    default void onError(TTVideoEngine engine, Error error) { }
}
