/*
 * Carries one layer's network, code id, price and count to a fetcher, which reports through the
 * same listener that loads use.
 */
package com.cy.common.base.load.fetcher

import android.content.Context
import com.cy.common.base.load.IAdLoadListener

/** One network layer's request. */
class FetcherLoadParam(
    val context: Context?,
    val adSource: String,
    val codeId: String,
    val priceCent: Int,
    val loadCount: Int,
)

/** Asks one network for ads. */
interface IAdFetcher<T> {
    fun fetch(listener: IAdLoadListener<T>)
}
