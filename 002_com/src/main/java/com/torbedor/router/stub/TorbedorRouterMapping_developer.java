/*
 * Registers the developer module's route: when map() runs, the shared Router gets
 * DeveloperProviderNoop as the provider for IDeveloperProvider.PATH.
 */
package com.torbedor.router.stub;

import com.torbedor.eva.developer.api.IDeveloperProvider;
import com.torbedor.eva.developer.noop.DeveloperProviderNoop;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "developer", from its @Route classes. */
public class TorbedorRouterMapping_developer implements IBinder {
    public void map() {
        Router.getInstance().addProvider(IDeveloperProvider.PATH, DeveloperProviderNoop.class);
    }
}
