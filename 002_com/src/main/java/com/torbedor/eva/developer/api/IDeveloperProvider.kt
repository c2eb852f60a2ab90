/*
 * Declares the developer-tool contract that other modules obtain through the router, with every
 * member given a body so that any implementation, or none at all, still answers each call.
 */
package com.torbedor.eva.developer.api

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * 开发者工具对外暴露的 Provider 接口。
 *
 * 1. 所有方法默认空实现，noop Provider 可直接集成而不必逐个 override；
 * 2. 通过 [developerProvider] 获取实例，未找到注册实现时返回默认空实现。
 */
interface IDeveloperProvider : IProvider {

    fun openDeveloper(context: Context) = Unit

    /**
     * Unless an implementation overrides it, this returns the caller's argument unchanged; for
     * example, getDg(5) yields 5.
     */
    fun getDg(defaultValue: Int): Int = defaultValue
    fun getChannel(): String? = null

    /**
     * The return type is nullable, so an override may report no value even though the default
     * echoes defaultValue.
     */
    fun getInnerVersionCode(defaultValue: String): String? = defaultValue

    fun getABConfig(): Map<String, String> = emptyMap()

    companion object {
        /** 模块名。 */
        const val MODULE = "developer"
        /** Provider 注册路径（与 [com.torbedor.router.annotation.Route] 对齐）。 */
        const val PATH = "/main/developer/developer/"
        const val IMPL_CLASS = "com.torbedor.eva.developer.DeveloperProvider"

        fun developerProvider(): IDeveloperProvider {
            // The safe cast covers both a null result and an object at PATH of another type; in
            // either case a new anonymous default instance is built on each call.
            return Router.getInstance().getProvider(PATH) as? IDeveloperProvider
                ?: object : IDeveloperProvider {}
        }

    }
}
