/*
 * Holds the plugin name and the router path prefix built from it.
 */
package com.torbedor.shortplay.feed.api

object FeedPluginInfo {

    const val PLUGIN_NAME = "pluginwebdiff_feed_sukan2_eva"
    const val PLUGIN_ROUTER_PATH_PREFIX = "/plugin/${PLUGIN_NAME}"
}
