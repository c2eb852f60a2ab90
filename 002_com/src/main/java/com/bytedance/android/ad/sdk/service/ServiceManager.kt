/*
 * Keeps a registry of services keyed by type. getService asks a registered factory first, then
 * falls back to building the class named by @ServiceImpl by reflection, and caches that instance
 * when it is marked singleton. A plain instance is wrapped as a constant factory, and registering
 * null unregisters the type.
 */
package com.bytedance.android.ad.sdk.service

import android.annotation.SuppressLint
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmOverloads

open class ServiceManager {

    /**
     * create ignores arg and returns the same instance on every call.
     */
    private class Value<T> constructor(private val value: T?) : ServiceFactory<T> {
        override fun create(arg: Any?): T? = value
    }

    companion object {
        const val TAG = "BDASdkServiceManager"

        @SuppressLint("CI_ByteDanceKotlinRules_Static_Names")
        @JvmField
        val factories = ConcurrentHashMap<Class<*>, ServiceFactory<*>>()
    }

    private fun <T> createFromAnnotation(factoryType: Class<T>): T? {
        val ann = factoryType.getAnnotation(ServiceImpl::class.java)
        if (ann?.className.isNullOrEmpty()) {
            return null
        }
        return try {
            // Needs a public no-arg constructor; any failure, including a ClassCastException from
            // cast, is caught and returns null.
            factoryType.cast(Class.forName(ann!!.className).newInstance())?.also {
                if (ann.singleton) {
                    registerInstance(factoryType, it)
                }
            }
        } catch (t: Throwable) {

            null
        }
    }

    fun <T> registerInstance(factoryType: Class<T>, value: T?) {
        when (value) {
            null -> unregisterService(factoryType)
            else -> registerFactory(factoryType, Value(value))
        }
    }

    @JvmOverloads
    open fun <T> getService(factoryType: Class<T>, arg: Any? = null): T? {
        val service = factories[factoryType]?.create(arg)
        return when {
            factoryType.isInstance(service) -> factoryType.cast(service)
            factoryType.isAnnotationPresent(ServiceImpl::class.java) -> createFromAnnotation(factoryType)
            else -> null
        }
    }

    fun <T> unregisterService(factoryType: Class<T>) {
        if (factories.containsKey(factoryType)) {
            factories.remove(factoryType)
        }
    }

    fun <T> registerFactory(factoryType: Class<T>, factory: ServiceFactory<T>) {
        // The first registration wins: a later registerFactory or registerInstance call for the
        // same type is ignored until that type is unregistered.
        factories.putIfAbsent(factoryType, factory)
    }

    fun clearServices() = factories.clear()
}
