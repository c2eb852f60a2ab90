/*
 * Gives one ad position its schedule settings. The app-side PosStrategyManager, not the SDK class
 * of the same name, looks the position up in the SDK's strategies at every read, so a new schedule
 * applies at once, and after destroy it behaves as if no strategy existed.
 */
package com.torbedor.shortplay.ad

import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.strategy.NormalCfg
import com.torbedor.shortplay.ad.ad_render.entity.BaseAdEntity

/** A position's strategy as its ad sees it: what it applies before rendering and how long it stays. */
interface IStrategyManager {
    fun applyConfigBeforeRender(adEntity: BaseAdEntity<*>)

    /** Seconds the ad stays before the next one; 0 when the strategy says nothing. */
    fun getNextAdTime(entity: ISelfRenderEntity?): Int

    fun destroy()
}

/** The position's strategy from the CY SDK's schedule, read at each use. */
class PosStrategyManager(private val position: String) : IStrategyManager {
    private var destroyed = false

    private val cfg: NormalCfg?
        get() = if (destroyed) null else CoreFactory.strategyManager?.getPosStrategy(position)?.normalCfg

    override fun applyConfigBeforeRender(adEntity: BaseAdEntity<*>) {
        // No config leaves the button hidden.
        adEntity.isShowCTR = cfg?.showCTR == true
    }

    override fun getNextAdTime(entity: ISelfRenderEntity?) = cfg?.nextAdTime ?: 0

    override fun destroy() {
        destroyed = true
    }
}
