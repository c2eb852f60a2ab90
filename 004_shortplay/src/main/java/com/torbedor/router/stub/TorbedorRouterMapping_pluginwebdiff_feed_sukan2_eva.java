/*
 * Registers this plugin's router entries, all under the plugin's name. The feed provider and the
 * feed fragment are each recorded twice: once against the class through addProvider or
 * addFragment, and once against the class name through addPath. The red-package provider is added
 * to the main Router by name.
 */
package com.torbedor.router.stub;

import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.player.provider.FeedProviderImpl;
import com.torbedor.shortplay.player.ui.PlayFeedFragment;

/** The routes of plugin "pluginwebdiff_feed_sukan2_eva", from its @Route classes. */
public class TorbedorRouterMapping_pluginwebdiff_feed_sukan2_eva implements IBinder {
    public void map() {
        PluginRouterClient.addProvider("pluginwebdiff_feed_sukan2_eva", "/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl", FeedProviderImpl.class);
        PluginRouterClient.addPath("pluginwebdiff_feed_sukan2_eva", "/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl", FeedProviderImpl.class.getName());
        PluginRouterClient.addFragment("pluginwebdiff_feed_sukan2_eva", "/player/playfragmentpage", PlayFeedFragment.class);
        PluginRouterClient.addPath("pluginwebdiff_feed_sukan2_eva", "/player/playfragmentpage", PlayFeedFragment.class.getName());
        // The main tabs' visitor and teenager home pages are the same feed page.
        for (String page : new String[]{"/player/visitorFeed", "/player/teenagerFeed"}) {
            PluginRouterClient.addFragment("pluginwebdiff_feed_sukan2_eva", page, PlayFeedFragment.class);
            PluginRouterClient.addPath("pluginwebdiff_feed_sukan2_eva", page, PlayFeedFragment.class.getName());
        }
        // By name: the red-package provider answers once its class is in the build.
        Router.getInstance().addRoute("/plugin/pluginwebdiff_feed_sukan2_eva/player/redPackage",
                "com.torbedor.incentive.redpackage.floatView.base.api.RedPackageProviderImpl");
    }
}
