/*
 * Wraps Router so a plugin's routes land under its own path prefix. Every call rewrites the path
 * the same way, so registration and lookup agree.
 */
package com.torbedor.modulep.router

import androidx.fragment.app.Fragment
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * A plugin's side of the router: its mapping registers routes here. A path given without the
 * plugin's "/plugin/<name>" prefix is registered under it, where the host asks for it.
 */
object PluginRouterClient {

    /**
     * For plugin "feed", "/player" becomes "/plugin/feed/player", while "/plugin/other/x" is kept
     * as given.
     */
    private fun inPlugin(plugin: String, path: String) =
        if (path.startsWith("/plugin/")) path else "/plugin/$plugin$path"

    @JvmStatic
    fun addProvider(plugin: String, path: String, cls: Class<out IProvider>) =
        Router.getInstance().addProvider(inPlugin(plugin, path), cls)

    @JvmStatic
    fun addFragment(plugin: String, path: String, cls: Class<out Fragment>) =
        Router.getInstance().addFragment(inPlugin(plugin, path), cls)

    /**
     * The plugin name is passed on too, though Router.addPath hands only the class name and path
     * to its callback.
     */
    @JvmStatic
    fun addPath(plugin: String, path: String, className: String) =
        Router.getInstance().addPath(plugin, inPlugin(plugin, path), className)

    @JvmStatic
    fun getProvider(plugin: String, path: String): IProvider? = Router.getInstance().getProvider(inPlugin(plugin, path))
}
