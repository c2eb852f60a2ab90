/*
 * Router service that maps each plugin slot in IPluginName to a plugin name string; insOrNull
 * fetches the implementation registered under PATH as a nullable instance.
 */
package com.torbedor.base

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IPluginConfigProvider : IProvider {

    enum class IPluginName {
        AD,
        MINE,
        FEED,
        HOME_TAB
    }

    fun getPluginName(name: IPluginName): String


    companion object {
        /**
         * Route key under which the implementation is registered and looked up.
         */
        const val PATH = "/main/base/main/"

        @JvmStatic
        fun insOrNull(): IPluginConfigProvider? {
            return insOrNull(IPluginConfigProvider::class, PATH)
        }
    }

}
