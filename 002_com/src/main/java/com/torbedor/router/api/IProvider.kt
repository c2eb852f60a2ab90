/*
 * The router's contracts and the typed lookups built on Router.getProvider. insOrNull returns the
 * provider at a path only when it is an instance of the asked type, so a missing route and a wrong
 * type both give null; insWithNpe turns that null into an exception naming the path.
 */
package com.torbedor.router.api

/** A service the router hands out by path. */
interface IProvider

/** A provider that also answers calls by function key. */
interface IScalableProvider : IProvider {
    fun transact(functionKey: String?, vararg args: Any?): Any?
    fun queryFunction(functionKey: String?): Boolean
}

/** A generated route table: map() registers its routes with the router. */
interface IBinder {
    fun map()
}

/** How the router reaches plugins: their class loader, and where their pages are saved. */
interface RouterPluginCallBack {
    fun fetchClassLoaderByName(name: String?): ClassLoader?
    fun onSavePluginPage(className: String, path: String)
}

/**
 * A lookup may load a plugin's mapping and create the provider, on first use.
 */
fun <T : Any> insOrNull(cls: kotlin.reflect.KClass<T>, path: String): T? =
    cls.java.let { Router.getInstance().getProvider(path)?.takeIf(it::isInstance)?.let(it::cast) }

/**
 * The reified form takes the type from the call site, as in "/a/b".insOrNull<IFoo>().
 */
inline fun <reified T : Any> String.insOrNull(): T? = insOrNull(T::class, this)

inline fun <reified T : Any> String.insWithNpe(): T =
    insOrNull(T::class, this) ?: throw NullPointerException("no provider at $this")

fun <T : Any> insWithNpe(cls: kotlin.reflect.KClass<T>, path: String): T =
    insOrNull(cls, path) ?: throw NullPointerException("no provider at $path")
