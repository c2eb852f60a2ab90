/*
 * Holds concurrent tables of provider classes, created providers, fragment classes and class names
 * by path, plus the set of mappings already loaded. A lookup first loads the owning plugin's
 * mapping for a /plugin/ path, then tries the class table and then the name table. Providers are
 * created once per path and cached, fragments anew on every call. init must run first for module
 * mappings, and without its callback no plugin mapping is ever loaded.
 */
package com.torbedor.router.api

import android.app.Application
import androidx.fragment.app.Fragment
import com.torbedor.router.annotation.Modules
import com.torbedor.utils.LOG
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes a path to a provider or a fragment. Each module and each plugin has a generated
 * mapping, com.torbedor.router.stub.TorbedorRouterMapping_<name>, that registers its routes:
 * the Application's @Modules are loaded at init, a plugin's the first time one of its paths
 * (/plugin/<name>/...) is asked for, through the plugin's class loader.
 */
class Router private constructor() {

    companion object {
        private const val TAG = "Router"
        private val INSTANCE = Router()

        @JvmStatic
        fun getInstance(): Router = INSTANCE
    }

    private var callBack: RouterPluginCallBack? = null
    private val providerClasses = ConcurrentHashMap<String, Class<out IProvider>>()
    private val providers = ConcurrentHashMap<String, IProvider>()
    private val fragmentClasses = ConcurrentHashMap<String, Class<out Fragment>>()
    private val classNames = ConcurrentHashMap<String, String>()
    private val loadedMappings = ConcurrentHashMap.newKeySet<String>()

    fun init(app: Application, callBack: RouterPluginCallBack) {
        this.callBack = callBack
        // An Application without @Modules loads no module mappings.
        app.javaClass.getAnnotation(Modules::class.java)?.value?.forEach {
            loadMapping(it, app.classLoader)
        }
    }

    fun addProvider(path: String, cls: Class<out IProvider>) {
        // A later registration for a path replaces its class, but a provider already created for
        // that path stays cached and keeps being returned.
        providerClasses[path] = cls
    }

    fun addFragment(path: String, cls: Class<out Fragment>) {
        fragmentClasses[path] = cls
    }

    /** Registers a provider or fragment by class name; the class is loaded at the first lookup. */
    fun addRoute(path: String, className: String) {
        classNames[path] = className
    }

    fun addPath(plugin: String, path: String, className: String) {
        // Nothing is kept in the router; the page goes only to the callback, and is dropped when
        // init has not run.
        callBack?.onSavePluginPage(className, path)
    }

    fun getProvider(path: String): IProvider? {
        loadPluginOf(path)
        // Providers already created are returned without taking the lock.
        providers[path]?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val cls = providerClasses[path]
            ?: routeClass(path)?.takeIf(IProvider::class.java::isAssignableFrom) as Class<out IProvider>?
            ?: return null
        // The lock makes creation happen once even when two threads miss the cache together.
        return synchronized(providers) {
            providers.getOrPut(path) { newInstance(cls) }
        }
    }

    fun getFragment(path: String): Fragment? {
        loadPluginOf(path)
        val cls = fragmentClasses[path] ?: routeClass(path)?.takeIf(Fragment::class.java::isAssignableFrom)
        // A new fragment through its no-argument constructor on each call; null when nothing is
        // registered or the class is no Fragment.
        return cls?.getDeclaredConstructor()?.newInstance() as Fragment?
    }

    /** The class registered by name at [path], or null while it is not in the build. */
    private fun routeClass(path: String): Class<*>? = classNames[path]?.let {
        try {
            // Resolved with the router's own class loader, not a plugin's.
            Class.forName(it, true, Router::class.java.classLoader)
        } catch (e: ClassNotFoundException) {
            LOG.I(TAG, "no class $it for $path")
            null
        }
    }

    /** A Kotlin object is its own instance; a class is created once. */
    private fun newInstance(cls: Class<out IProvider>): IProvider =
        runCatching { cls.getDeclaredField("INSTANCE").get(null) as IProvider }
            .getOrElse { cls.getDeclaredConstructor().newInstance() }

    private fun loadPluginOf(path: String) {
        if (!path.startsWith("/plugin/")) return
        // From "/plugin/feed/player" this takes "feed".
        val plugin = path.removePrefix("/plugin/").substringBefore('/')
        // A plugin's mapping is looked up at most once, since loadMapping marks its name.
        if (plugin in loadedMappings) return
        // With no callback or no loader the plugin stays unmarked, so a later lookup tries again.
        val loader = callBack?.fetchClassLoaderByName(plugin) ?: return
        loadMapping(plugin, loader)
    }

    private fun loadMapping(module: String, loader: ClassLoader) {
        // Marking before loading means a missing or failing mapping is not tried again, and two
        // threads cannot load one mapping twice.
        if (!loadedMappings.add(module)) return
        try {
            (Class.forName("com.torbedor.router.stub.TorbedorRouterMapping_$module", true, loader)
                .getDeclaredConstructor().newInstance() as IBinder).map()
        } catch (e: ClassNotFoundException) {
            // A missing mapping is only logged; any other failure in creating or running it
            // reaches the caller of the lookup.
            LOG.I(TAG, "no router mapping for $module")
        }
    }
}
