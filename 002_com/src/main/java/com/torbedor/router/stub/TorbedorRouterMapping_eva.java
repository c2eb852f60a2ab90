package com.torbedor.router.stub;

import com.torbedor.app.shortvideo.provider.HostProvider;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

/** The routes of module "eva", from its @Route classes. */
public class TorbedorRouterMapping_eva implements IBinder {
    public void map() {
        Router.getInstance().addProvider("/main/host/host/", HostProvider.class);
    }
}
