/*
 * Looks up the ad provider through the plugin router on first read only; a result that is not an
 * IAdProvider leaves it null.
 */
package com.torbedor.shortplay.player.drawscreen

import com.torbedor.base.router.IAdProvider
import com.torbedor.modulep.router.PluginRouterClient

internal val adProvider: IAdProvider? by lazy {
    PluginRouterClient.getProvider(
        "pluginwebdiff_feed_sukan2_eva",
        "/plugin/pluginwebdiff_ad_sukan2_eva/base/adProviderImpl"
    ) as? IAdProvider
}
