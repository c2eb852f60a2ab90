package com.torbedor.modulep.router

import androidx.fragment.app.Fragment
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * A plugin's side of the router: its mapping registers routes here. A path given without the
 * "/plugin/" prefix is the plugin's own, and is registered as /plugin/<plugin><path>.
 */
object PluginRouterClient {

    private fun full(plugin: String, path: String) = if (path.startsWith("/plugin/")) path else "/plugin/$plugin$path"

    @JvmStatic
    fun addProvider(plugin: String, path: String, cls: Class<out IProvider>) =
        Router.getInstance().addProvider(full(plugin, path), cls)

    @JvmStatic
    fun addFragment(plugin: String, path: String, cls: Class<out Fragment>) =
        Router.getInstance().addFragment(full(plugin, path), cls)

    @JvmStatic
    fun addPath(plugin: String, path: String, className: String) =
        Router.getInstance().addPath(plugin, full(plugin, path), className)

    @JvmStatic
    fun getProvider(plugin: String, path: String): IProvider? = Router.getInstance().getProvider(full(plugin, path))
}
