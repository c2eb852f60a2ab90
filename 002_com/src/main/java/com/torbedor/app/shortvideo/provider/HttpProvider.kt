/*
 * Registers the Http singleton with the router and delegates every IHttp call to it, so all
 * provider instances share one parameter cache. The three overrides call the same Http methods
 * that delegation would reach and differ from it only by their deprecation notices.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.net.api.HttpSignResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

import java.lang.reflect.Type

@Module("eva")
@Route(path = "/main/net/http")
class HttpProvider : IProvider, IHttp by Http {
    @Deprecated(
        "使用新的签名算法替代，将逐步下线",
        ReplaceWith("this.sign(options: HttpSignOptions): HttpSignResult")
    )
    override fun sign(alg: String, origin: String): String {
        return Http.sign(alg, origin)
    }

    /**
     * 此方法将改名，使用 notifyUrlParams 替换
     * */
    @Deprecated("重命名为notifyUrlParams")
    override fun updateUrlParams() {
        // This rebuild uses the key list inside Http, whereas notifyUrlParams asks the IHost for
        // the keys.
        Http.updateUrlParams()
    }

    /**
     * 此方法已作废，使用 convertParamsToUrl 替换
     * */
    @Deprecated("使用 convertParamsToUrl 替代")
    override fun convertParamsToSortedUrl(params: MutableMap<String, String>?): String? {
        return Http.convertParamsToSortedUrl(params)
    }
}
