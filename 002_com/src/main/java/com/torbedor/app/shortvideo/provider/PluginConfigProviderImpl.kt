/*
 * Maps each plugin kind to its fixed plugin name string.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.base.IPluginConfigProvider

internal object PluginConfigProviderImpl : IPluginConfigProvider {
    override fun getPluginName(name: IPluginConfigProvider.IPluginName): String {
        // The when has no else branch, so the build fails until every IPluginName value is mapped
        // here.
        return when (name) {
            IPluginConfigProvider.IPluginName.AD -> "pluginwebdiff_ad_sukan2_eva"
            IPluginConfigProvider.IPluginName.FEED -> "pluginwebdiff_feed_sukan2_eva"
            IPluginConfigProvider.IPluginName.MINE -> "pluginwebdiff_mine_sukan2_eva"
            IPluginConfigProvider.IPluginName.HOME_TAB -> "pluginwebdiff_hometab_sukan2_eva"
        }
    }
}
