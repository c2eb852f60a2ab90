package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of the feed plugin, from its @Route classes. */
public class TorbedorRouterMapping_pluginwebdiff_feed_sukan2_eva implements IBinder {
    public void map() {
        Router.getInstance().addRoute("/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl",
                "com.torbedor.shortplay.player.provider.FeedProviderImpl");
    }
}
