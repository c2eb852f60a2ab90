// Stand-in for the plugin framework's update check (RePlugin's plugin download and install is
// outside code). Here every plugin is compiled into the host, so there is never a newer plugin
// to fetch: the check only logs that it ran.
package com.torbedor.update

import com.torbedor.utils.LOG

object PluginCheckUpdate {
    @JvmStatic
    fun checkUpdate(isRelease: Boolean) {
        LOG.I("PluginCheckUpdate", "plugins are built into the host; nothing to update (release=$isRelease)")
    }
}
