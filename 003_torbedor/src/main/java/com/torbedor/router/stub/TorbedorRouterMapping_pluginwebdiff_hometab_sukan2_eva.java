/*
 * Registers one provider and four fragment classes with the plugin router under the plugin key
 * "pluginwebdiff_hometab_sukan2_eva". Each route is added twice under one path string: once with
 * the class object and once with its class name. All work runs through static PluginRouterClient
 * calls in map().
 */
package com.torbedor.router.stub;

import com.torbedor.eva.collect.impl.CollectProviderApi;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.shortplay.collect.ui.PlayCollectTabFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaTabFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayHistoryDramaFragment;

public class TorbedorRouterMapping_pluginwebdiff_hometab_sukan2_eva implements IBinder {
    /**
     * Every call repeats all ten registrations in the order written.
     */
    public void map() {
        PluginRouterClient.addProvider("pluginwebdiff_hometab_sukan2_eva", "/plugin/pluginwebdiff_hometab_sukan2_eva/feed/PlayerVideoViewProviderImpl", CollectProviderApi.class );
        // Mirrors the route above using the class name string, so both lines must change together
        // if the path or class changes.
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva", "/plugin/pluginwebdiff_hometab_sukan2_eva/feed/PlayerVideoViewProviderImpl",CollectProviderApi.class.getName());

        // Fragment routes use the same pair: addFragment with the class, then addPath with its
        // name.
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectpage", PlayCollectTabFragment.class);
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectpage", PlayCollectTabFragment.class.getName());

        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramatab", PlayCollectDramaTabFragment.class);
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramatab", PlayCollectDramaTabFragment.class.getName());

        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/historypage",  PlayHistoryDramaFragment.class);
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/historypage",  PlayHistoryDramaFragment.class.getName());
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramapage",  PlayCollectDramaFragment.class);
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramapage",  PlayCollectDramaFragment.class.getName());
    }
}
