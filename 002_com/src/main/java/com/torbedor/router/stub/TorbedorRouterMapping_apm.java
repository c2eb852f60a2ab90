/*
 * Registers the apm module's single route: when map() runs, the shared Router gets
 * MonitorCrashProvider as the provider for IMonitorCrash.PATH.
 */
package com.torbedor.router.stub;

import com.torbedor.app.apm.api.IMonitorCrash;
import com.torbedor.app.apm.api.MonitorCrashProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "apm", from its @Route classes. */
public class TorbedorRouterMapping_apm implements IBinder {
    public void map() {
        Router.getInstance().addProvider(IMonitorCrash.PATH, MonitorCrashProvider.class);
    }
}
