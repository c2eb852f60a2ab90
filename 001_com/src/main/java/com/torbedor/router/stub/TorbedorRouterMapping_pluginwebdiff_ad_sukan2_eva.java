/*
 * Registers AdProviderImpl with the plugin router twice under the same plugin name and route, once
 * as a provider class and once as a path to its class name, so both strings must change together.
 */
package com.torbedor.router.stub;

import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.shortplay.ad.provider.AdProviderImpl;

/** The routes of the ad plugin. */
public class TorbedorRouterMapping_pluginwebdiff_ad_sukan2_eva implements IBinder {
    public void map() {
        PluginRouterClient.addProvider("pluginwebdiff_ad_sukan2_eva", "/plugin/pluginwebdiff_ad_sukan2_eva/provider/ad", AdProviderImpl.class);
        PluginRouterClient.addPath("pluginwebdiff_ad_sukan2_eva", "/plugin/pluginwebdiff_ad_sukan2_eva/provider/ad", AdProviderImpl.class.getName());
    }
}
