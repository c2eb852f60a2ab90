/*
 * Describes a load request, namely its mode, positions and count, built through
 * FlowLoadParam.Builder, plus the listener and load contracts CacheAdLoad implements.
 */
package com.cy.common.base.load

import android.content.Context
import android.os.Bundle
import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.constant.Error

/**
 * LoadToCache: load into the shared pool only. LoadToCacheToReturn: load into the pool, then hand
 * out the best pooled ad. GetCacheOrLoadToCacheTryReturn: hand out a pooled ad if there is one,
 * else load as LoadToCacheToReturn.
 */
sealed class LoadMode {
    /**
     * Each mode is a single object, so checks such as loadMode in supportLoadModes compare by
     * identity.
     */
    object LoadToCache : LoadMode()
    object LoadToCacheToReturn : LoadMode()
    object GetCacheOrLoadToCacheTryReturn : LoadMode()
}

interface IAdLoadListener<T> {
    fun onAdFetched(effectiveList: T)
    fun onFail(error: Error)
}

interface IAdLoad<T, L : IAdLoadListener<T>> {
    fun loadAd(param: FlowLoadParam, listener: L)
}

/** One load: its mode, the position whose networks are asked (request) and the one shown (expose). */
class FlowLoadParam private constructor(
    val loadMode: LoadMode,
    val context: Context?,
    val loadCount: Int,
    val requestPos: String?,
    val expectExposePos: String?,
    val extraParam: Bundle?,
) {
    /**
     * Always null, so takeFromCache passes no combiner.
     */
    val adCombiner: AdCombiner? = null

    /**
     * The mode is fixed at construction; every other field has a setter that returns the builder
     * for chaining.
     */
    class Builder(private val loadMode: LoadMode) {
        private var context: Context? = null
        /**
         * Defaults to one ad; requestPos and exposePos stay null unless set, and a null requestPos
         * ends a flow with NoStrategy.
         */
        private var loadCount = 1
        private var requestPos: String? = null
        private var exposePos: String? = null
        private var extraParam: Bundle? = null

        fun setContext(context: Context?) = apply { this.context = context }
        fun setLoadCount(count: Int) = apply { loadCount = count }
        fun setRequestPos(pos: String?) = apply { requestPos = pos }
        fun setExposePos(pos: String?) = apply { exposePos = pos }
        fun setExtraParam(extra: Bundle?) = apply { extraParam = extra }
        fun build() = FlowLoadParam(loadMode, context, loadCount, requestPos, exposePos, extraParam)
    }
}
