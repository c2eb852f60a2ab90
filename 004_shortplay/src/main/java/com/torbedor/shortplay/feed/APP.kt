/*
 * Application entry for the plugin. After the base class finishes its own setup, it starts the
 * video SDK with a fixed app identity, region and license asset, plus the channel and version code
 * read from the host.
 */
package com.torbedor.shortplay.feed

import com.torbedor.app.host.api.host
import com.torbedor.modulep.base.PluginBaseApp
import com.torbedor.app.shortvideo.init.VodSDK

class APP : PluginBaseApp() {
    companion object {
        private const val LICENSE_URI = "assets:///license2/YOUR_VOD_LICENSE_FILE.lic"
        private const val APP_ID = "YOUR_VOD_APP_ID"
        private const val APP_REGION = "china"
        private const val APP_NAME = "duanju_app_sukan"
    }

    override fun onCreate() {
        super.onCreate()
        val host = host()
        VodSDK.init(
            this,
            APP_ID,
            APP_NAME,
            host.channelId,
            host.versionCode.toString(),
            APP_REGION,
            LICENSE_URI
        )
    }
}
