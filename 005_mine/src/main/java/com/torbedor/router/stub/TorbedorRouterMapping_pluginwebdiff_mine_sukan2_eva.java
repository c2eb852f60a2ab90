/*
 * Registers the mine plugin's routes with PluginRouterClient under one plugin name when map()
 * runs. Each target is entered twice, once as a provider or fragment class and once as a path to
 * its class name.
 */
package com.torbedor.router.stub;

import com.torbedor.base.router.IMineProvider;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.shortplay.mine.provider.MineProviderImpl;
import com.torbedor.shortplay.mine.ui.MineFragment;

/** The mine plugin's routes: its provider (IMine and IMineProvider) and the mine tab page. */
public class TorbedorRouterMapping_pluginwebdiff_mine_sukan2_eva implements IBinder {
    private static final String PLUGIN = "pluginwebdiff_mine_sukan2_eva";

    public void map() {
        PluginRouterClient.addProvider(PLUGIN, IMineProvider.PATH, MineProviderImpl.class);
        PluginRouterClient.addPath(PLUGIN, IMineProvider.PATH, MineProviderImpl.class.getName());
        // The page path is a string literal here, so callers have to use exactly the same string.
        PluginRouterClient.addFragment(PLUGIN, "/mine/shortvideo_minepage", MineFragment.class);
        PluginRouterClient.addPath(PLUGIN, "/mine/shortvideo_minepage", MineFragment.class.getName());
    }
}
