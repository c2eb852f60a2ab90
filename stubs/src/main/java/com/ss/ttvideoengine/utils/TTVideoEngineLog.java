/* Stand-in for the Volcengine video engine's log (video engine). */
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
