/*
 * Registers the hoist route: map() adds HoistManager, named by a string, to the shared Router
 * under IHoistProvider.PATH.
 */
package com.torbedor.router.stub;

import com.torbedor.eva.hoist.api.IHoistProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "hoist": HoistManager answers as IHoistProvider. */
public class TorbedorRouterMapping_hoist implements IBinder {
    public void map() {
        Router.getInstance().addRoute(IHoistProvider.PATH, "com.torbedor.eva.hoist.impl.HoistManager");
    }
}
