/*
 * Registers a router provider whose IHost members all delegate to the shared Host singleton.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.app.host.api.IHost
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module("eva")
@Route(path = "/main/host/host/")
class HostProvider : IProvider, IHost by Host
