package com.torbedor.router.stub;

import androidx.fragment.app.Fragment;

import com.torbedor.eva.collect.impl.CollectProviderApi;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.IProvider;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.collect.ui.PlayCollectTabFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayCollectDramaTabFragment;
import com.torbedor.shortplay.collect.ui.drama.PlayHistoryDramaFragment;

/**
 * Each route below is registered twice under the same plugin id and path: once by class, and once
 * by class name through addPath. Both calls of a pair must keep identical strings.
 */
public class TorbedorRouterMapping_pluginwebdiff_hometab_sukan2_eva implements IBinder {
    public void map() {
        Router.getInstance();
        // Casting through the raw Class disables the compile-time subtype check. Nothing here
        // verifies that the class implements IProvider or extends Fragment, and the generic cast
        // is unchecked at run time as well.
        PluginRouterClient.addProvider("pluginwebdiff_hometab_sukan2_eva", "/plugin/pluginwebdiff_hometab_sukan2_eva/feed/PlayerVideoViewProviderImpl", (Class<? extends IProvider>) (Class) CollectProviderApi.class );
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva", "/plugin/pluginwebdiff_hometab_sukan2_eva/feed/PlayerVideoViewProviderImpl",CollectProviderApi.class.getName());

        Router.getInstance();
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectpage", (Class<? extends Fragment>) (Class) PlayCollectTabFragment.class);
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectpage", PlayCollectTabFragment.class.getName());

        Router.getInstance();
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramatab", (Class<? extends Fragment>) (Class) PlayCollectDramaTabFragment.class);
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramatab", PlayCollectDramaTabFragment.class.getName());

        Router.getInstance();
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/historypage",  (Class<? extends Fragment>) (Class) PlayHistoryDramaFragment.class);
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/historypage",  PlayHistoryDramaFragment.class.getName());
        Router.getInstance();
        PluginRouterClient.addFragment("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramapage",  (Class<? extends Fragment>) (Class) PlayCollectDramaFragment.class);
        Router.getInstance();
        PluginRouterClient.addPath("pluginwebdiff_hometab_sukan2_eva","/collect/collectdramapage",  PlayCollectDramaFragment.class.getName());
    }
}
