/*
 * Swaps a java.lang.reflect.Proxy into the Router's private providers map while installed() runs,
 * so code that asks the router for the player provider reaches the proxy. calls is emptied on each
 * install but kept after the block, so assertions can read it inside the block or after it.
 */
package com.torbedor.base.router

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router
import java.lang.reflect.Proxy
import com.torbedor.utils.Util

/**
 * Test double of the player plugin's provider, put in the router at IPlayerProvider.PATH for one
 * block and taken out after it: records each call as "name arg1 arg2 ...".
 */
object RecordingPlayer {
    val calls = mutableListOf<String>()

    fun <T> installed(block: () -> T): T {
        // Robolectric's clock starts over in each test: the rows' quick-tap guard forgets the last tap.
        Util::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        val router = Router.getInstance()
        router.getProvider(IPlayerProvider.PATH) // the player plugin's routes load first, so they don't replace this
        @Suppress("UNCHECKED_CAST")
        val instances = Router::class.java.getDeclaredField("providers").apply { isAccessible = true }
            .get(router) as MutableMap<String, IProvider>
        val before = instances[IPlayerProvider.PATH]
        // The handler answers every IPlayerProvider method; each argument prints through its
        // toString, and null prints as "null".
        instances[IPlayerProvider.PATH] = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPlayerProvider::class.java)) { _, m, args ->
            calls += (listOf(m.name) + args.orEmpty().map { "$it" }).joinToString(" ")
            // Boolean and int returns get false and 0 because a Proxy handler that returns null
            // for a primitive return type throws.
            when (m.returnType) { java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; else -> null }
        } as IProvider
        // Cleared after installing, so only calls made inside this block are recorded.
        calls.clear()
        try {
            return block()
        } finally {
            // Puts back the provider that was there before, or removes the entry, even when the
            // block throws.
            if (before == null) instances.remove(IPlayerProvider.PATH) else instances[IPlayerProvider.PATH] = before
        }
    }
}
