// Stand-in for the Pangle download library (com.ss.android.download*, part of the closed ad SDK): the supplier of download settings.
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadSettings {
    JSONObject get();
}
