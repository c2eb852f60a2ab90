package com.torbedor.router.stub;

import com.torbedor.incentive.redpackage.floatView.base.api.RedPackageProviderImpl;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of the feed plugin "pluginwebdiff_feed_sukan2_eva", from its @Route classes. */
public class TorbedorRouterMapping_pluginwebdiff_feed_sukan2_eva implements IBinder {
    public void map() {
        Router.getInstance().addProvider("/plugin/pluginwebdiff_feed_sukan2_eva/player/redPackage", RedPackageProviderImpl.class);
    }
}
