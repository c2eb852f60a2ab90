package com.torbedor.modulep.router

import androidx.fragment.app.Fragment
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/** A plugin's side of the router: its mapping registers routes here. */
object PluginRouterClient {

    @JvmStatic
    fun addProvider(plugin: String, path: String, cls: Class<out IProvider>) =
        Router.getInstance().addProvider(path, cls)

    @JvmStatic
    fun addFragment(plugin: String, path: String, cls: Class<out Fragment>) =
        Router.getInstance().addFragment(path, cls)

    @JvmStatic
    fun addPath(plugin: String, path: String, className: String) =
        Router.getInstance().addPath(plugin, path, className)

    @JvmStatic
    fun getProvider(plugin: String, path: String): IProvider? = Router.getInstance().getProvider(path)
}
