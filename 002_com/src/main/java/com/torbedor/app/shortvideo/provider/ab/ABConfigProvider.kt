/*
 * Registers a router provider at this path that delegates every IABConfigProvider call to the
 * ABConfigProviderObj singleton.
 */
package com.torbedor.app.shortvideo.provider.ab

import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module("eva")
@Route(path = "/main/main/ab/")
class ABConfigProvider : IProvider, IABConfigProvider by ABConfigProviderObj
