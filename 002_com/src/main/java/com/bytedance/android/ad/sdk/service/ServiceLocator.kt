/*
 * Gives static access to one ServiceManager: each call goes through a Delegate to getManager(), so
 * Java callers get static methods and Kotlin callers share the same registry. A lookup returns a
 * registered factory's product or, failing that, an implementation declared by @ServiceImpl.
 * Registration never replaces an existing entry, so a service must be unregistered before another
 * can take its place.
 */
package com.bytedance.android.ad.sdk.service

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ServiceLocator {

    /**
     * Returns the single manager. Its factory map lives in a companion object, so any other
     * ServiceManager instance sees these same registrations.
     */
    @JvmStatic
    fun getManager() = manager

    private val manager = ServiceManager()

    private val delegate = Delegate()

    @JvmStatic
    @JvmOverloads
    fun <T> getService(factoryType: Class<T>): T? = delegate.getService(factoryType)

    @JvmStatic
    fun <T> registerFactory(factoryType: Class<T>, factory: ServiceFactory<T>) = delegate.registerFactory(factoryType, factory)

    @JvmStatic
    fun <T> registerInstance(factoryType: Class<T>, value: T?) = delegate.registerInstance(factoryType, value)

    @JvmStatic
    @JvmOverloads
    fun <T> getServiceWithArg(factoryType: Class<T>, arg: Any? = null): T? = delegate.getServiceWithArg(factoryType, arg)

    @JvmStatic
    fun clearServices() = delegate.clearServices()

    @JvmStatic
    fun <T> unregisterService(factoryType: Class<T>) = delegate.unregisterService(factoryType)

    @Suppress("unused")
    class Delegate {
        @JvmOverloads
        fun <T> getService(factoryType: Class<T>): T? = getServiceWithArg(factoryType)

        fun <T> getServiceWithArg(factoryType: Class<T>, arg: Any? = null): T? {
            return getManager().getService(factoryType, arg)
        }

        fun <T> unregisterService(factoryType: Class<T>) = getManager().unregisterService(factoryType)

        fun <T> registerFactory(factoryType: Class<T>, factory: ServiceFactory<T>) = getManager().registerFactory(factoryType, factory)

        fun <T> registerInstance(factoryType: Class<T>, value: T?) = getManager().registerInstance(factoryType, value)

        fun clearServices() = getManager().clearServices()
    }
}
