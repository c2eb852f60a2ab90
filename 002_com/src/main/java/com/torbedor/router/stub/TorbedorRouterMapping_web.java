/*
 * Registers the web module's two routes, a provider and a fragment, on the shared Router when
 * map() runs, each by its class name as a string.
 */
package com.torbedor.router.stub;

import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "web", from its @Route classes. */
public class TorbedorRouterMapping_web implements IBinder {
    public void map() {
        Router router = Router.getInstance();
        router.addRoute("/main/web/provider/", "com.torbedor.app.shortvideo.provider.WebProviderImpl");
        router.addRoute("/main/web/welfare/", "com.torbedor.web.business.business.WelfareFragment");
    }
}
