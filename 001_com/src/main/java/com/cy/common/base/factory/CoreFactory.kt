/*
 * Holds the shared managers as volatile globals, null until CYAdSDK.init; callers read them with
 * ?. and get nothing before init.
 */
package com.cy.common.base.factory

import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.strategy.PosStrategyManager

/** The SDK's shared parts, set up by CYAdSDK.init. */
object CoreFactory {
    @Volatile
    var strategyManager: PosStrategyManager? = null

    @Volatile
    var adCacheManager: IAdCacheManager? = null
}
