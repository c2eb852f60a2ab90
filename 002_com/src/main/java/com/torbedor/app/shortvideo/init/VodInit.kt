/*
 * Initializes the video SDK with the app, fixed identifiers, the host's channel and version code,
 * a region and a bundled license asset.
 */
package com.torbedor.app.shortvideo.init

import android.app.Application
import com.torbedor.app.host.api.host

object VodInit {

    fun init(app: Application) {
        val host = host()
        VodSDK.init(
            app, "YOUR_VOD_APP_ID", "duanju_app_sukan",
            host.channelId, host.versionCode.toString(),
            "china", "assets:///license2/l-104249-ch-vod-a-503339.lic"
        )
    }
}
