/*
 * How the ad plugin replies to a call.
 */
package com.torbedor.ad.api;

import android.os.Bundle;

/** The ad plugin's answer to a call: a result bundle and any further values. */
public interface Callback {
    void onReply(Bundle reply, Object... obj);
}
