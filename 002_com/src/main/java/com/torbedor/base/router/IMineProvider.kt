/*
 * Declares only the router path and a nullable lookup for the mine plugin's provider, with no
 * methods of its own.
 */
package com.torbedor.base.router

import com.torbedor.router.api.IScalableProvider
import com.torbedor.router.api.insOrNull

interface IMineProvider:IScalableProvider{
    companion object{
        const val PATH = "/plugin/pluginwebdiff_mine_sukan2_eva/mine/MineProviderImpl"
        fun insOrNull(): IMineProvider? = insOrNull(IMineProvider::class, PATH)
    }


}
