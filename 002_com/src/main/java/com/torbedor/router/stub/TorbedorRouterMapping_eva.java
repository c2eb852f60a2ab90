/*
 * Registers the eva module's seven routes on the shared Router when map() runs. Six are provider
 * classes given by class reference, and MainProvider is given by its class name as a string.
 */
package com.torbedor.router.stub;

import com.torbedor.app.shortvideo.provider.HostProvider;
import com.torbedor.app.shortvideo.provider.HttpProvider;
import com.torbedor.app.shortvideo.provider.PluginConfigProvider;
import com.torbedor.app.shortvideo.provider.ab.ABConfigProvider;
import com.torbedor.app.shortvideo.provider.account.AccountProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "eva", from its @Route classes. */
public class TorbedorRouterMapping_eva implements IBinder {
    public void map() {
        Router router = Router.getInstance();
        router.addProvider("/main/host/host/", HostProvider.class);
        router.addProvider("/main/net/http", HttpProvider.class);
        router.addProvider("/main/base/main/", PluginConfigProvider.class);
        router.addProvider("/main/main/ab/", ABConfigProvider.class);
        router.addProvider("/main/account/account/", AccountProvider.class);
        // Because the class is named by a string, this file needs no compile-time reference to
        // MainProvider.
        router.addRoute("/main/main/main/", "com.torbedor.app.shortvideo.main.MainProvider");
        router.addProvider("/main/task/provider/", com.torbedor.eva.task.impl.TaskProviderImpl.class);
    }
}
