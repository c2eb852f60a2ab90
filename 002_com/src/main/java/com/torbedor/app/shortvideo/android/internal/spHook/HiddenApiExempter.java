/*
 * A pluggable step run before SpBlockedOpt's reflection; false makes work() stop without changes.
 */
package com.torbedor.app.shortvideo.android.internal.spHook;

import android.content.Context;

/** Lifts the hidden-API restriction from what SpBlockedOpt reaches; true when it may go on. */
public interface HiddenApiExempter {
    boolean exempt(Context context);
}
