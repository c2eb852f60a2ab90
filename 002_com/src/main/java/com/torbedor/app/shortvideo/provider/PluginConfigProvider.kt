/*
 * Registers plugin-name lookup with the router and delegates all calls to the
 * PluginConfigProviderImpl singleton.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.base.IPluginConfigProvider
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Route(path = "/main/base/main/")
@Module("eva")
class PluginConfigProvider : IPluginConfigProvider by PluginConfigProviderImpl
