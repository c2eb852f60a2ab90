// Stand-in for the Pangle download library (com.ss.android.download*, part of the closed ad SDK): the library's global state.
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.IDownloadCustomChecker;

import org.json.JSONObject;

public final class GlobalInfo {
    public static volatile IDownloadCustomChecker customChecker;
    public static volatile DownloadSettings settings;

    /** The supplier's current settings, or an empty object while none is set. */
    public static JSONObject getDownloadSettings() {
        JSONObject json = settings != null ? settings.get() : null;
        return json != null ? json : new JSONObject();
    }
}
