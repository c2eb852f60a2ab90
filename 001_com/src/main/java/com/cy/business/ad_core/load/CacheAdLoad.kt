/*
 * Runs one ad load for a position: the cache-first mode may answer from the shared pool at once;
 * otherwise AdFlow walks the position's network layers, the first fill goes into the pool, and the
 * caller gets either the fetched list or the pool's pick. loadAd must run first, since it sets
 * flowLoadParam and the listener that createAdFlow and every result use. Results and failures
 * always reach the listener through onMain.
 */
package com.cy.business.ad_core.load

import android.os.Handler
import android.os.Looper
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.library.logger.ADLog

/** Asks the request position's network layers in turn, best price first, until one fills. */
class AdFlow<T>(private val param: FlowLoadParam, private val callback: Callback<T>) {

    interface Callback<T> {
        fun createLoader(adSource: String?, mixAdType: String?, param: FetcherLoadParam): IAdFetcher<T>
        fun onFetched(result: T)
        fun onFail(error: Error)
    }

    fun start() {
        // No strategy manager, a null position or a position without layers all end in NoStrategy.
        val layers = CoreFactory.strategyManager?.getPosStrategy(param.requestPos)?.normalCfg?.adSources
            .orEmpty().sortedByDescending { it.price }
        if (layers.isEmpty()) callback.onFail(Error.Load.NoStrategy) else next(layers, 0)
    }

    private fun next(layers: List<com.cy.common.base.strategy.AdSourceCfg>, index: Int) {
        // Past the last layer every network has failed, e.g. three failing layers end at index 3
        // with NoFill.
        if (index == layers.size) return callback.onFail(Error.Load.NoFill)
        val layer = layers[index]
        val fetcherParam = FetcherLoadParam(param.context, layer.source, layer.codeId, layer.price, param.loadCount)
        // A fill, even an empty list, ends the walk; only onFail moves on to the next layer.
        callback.createLoader(layer.source, null, fetcherParam).fetch(object : IAdLoadListener<T> {
            override fun onAdFetched(effectiveList: T) = callback.onFetched(effectiveList)
            override fun onFail(error: Error) {
                ADLog.i("AdFlow", "${layer.source} failed: $error")
                next(layers, index + 1)
            }
        })
    }
}

/**
 * A load through the shared cache pools: new ads go into the request position's pool, and a
 * returning load hands out the best pooled ad. Results come on the main thread.
 */
abstract class CacheAdLoad<E : IAdEntity, L : IAdLoadListener<List<E>>> : IAdLoad<List<E>, L> {

    val TAG: String = javaClass.simpleName

    abstract val supportLoadModes: Set<LoadMode>

    lateinit var flowLoadParam: FlowLoadParam
        private set

    /**
     * One listener per instance; each loadAd replaces it.
     */
    private var listener: L? = null

    abstract fun createAdFlow(): AdFlow<List<E>>

    abstract fun createAdLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<E>>

    override fun loadAd(param: FlowLoadParam, listener: L) {
        flowLoadParam = param
        this.listener = listener
        // An unsupported mode fails before any pool or network is touched.
        if (param.loadMode !in supportLoadModes) return failTo(Error.Load.UnsupportedMode)
        if (handleCacheFirst(param)) return
        createAdFlow().start()
    }

    /** Serves the request from the pool first; true when it did. Only GetCache… modes do. */
    open fun handleCacheFirst(flowLoadParam: FlowLoadParam): Boolean {
        if (flowLoadParam.loadMode != LoadMode.GetCacheOrLoadToCacheTryReturn) return false
        val cached = takeFromCache(flowLoadParam)
        if (cached.isEmpty()) return false
        successTo(cached)
        return true
    }

    fun createAdFlowSource(flowLoadParam: FlowLoadParam, callback: AdFlow.Callback<List<E>>) =
        AdFlow(flowLoadParam, callback)

    fun createAdFlowCallback(load: CacheAdLoad<E, L>) = object : AdFlow.Callback<List<E>> {
        override fun createLoader(adSource: String?, mixAdType: String?, param: FetcherLoadParam) =
            load.createAdLoader(adSource, mixAdType, param)

        override fun onFetched(result: List<E>) = load.onFetched(result)
        override fun onFail(error: Error) = load.failTo(error)
    }

    private fun onFetched(ads: List<E>) {
        val p = flowLoadParam
        val pooled = CoreFactory.adCacheManager?.putAd(p.requestPos ?: "", ads) == true
        // LoadToCache hands back the fetched ads themselves, and so does any load whose ads the
        // manager did not pool, even when the list is empty.
        if (p.loadMode == LoadMode.LoadToCache || !pooled) return successTo(ads)
        // Otherwise the pool decides what goes out, so the caller may get ads other than the ones
        // just fetched.
        val ready = takeFromCache(p)
        if (ready.isEmpty()) failTo(Error.Load.NoFill) else successTo(ready)
    }

    private fun takeFromCache(p: FlowLoadParam): List<E> =
        CoreFactory.adCacheManager?.getAd<E>(p.requestPos, p.expectExposePos, p.loadCount, p.adCombiner, null)?.result.orEmpty()

    fun successTo(list: List<E>) = onMain { listener?.onAdFetched(list) }

    fun failTo(error: Error) = onMain { listener?.onFail(error) }

    private fun onMain(block: () -> Unit) {
        // On the main thread the listener runs at once, before loadAd returns when the cache
        // answers; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
