/*
 * Wraps an SDK ad with app state: price and source read through to the wrapped ad, while isShowCTR
 * stays false until the position's strategy sets it before rendering.
 */
package com.torbedor.shortplay.ad.ad_render.entity

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.torbedor.shortplay.ad.business.SlotTrace

/** A loaded ad as the app holds it: the SDK's entity with the app's settings and trace. */
open class BaseAdEntity<T : IAdEntity>(val entity: T, val tag: String) {
    var isShowCTR = false
    var bookId: String? = null
    var slotTrace: SlotTrace? = null

    val price: Int get() = entity.price
    val adSource: String get() = entity.adSource
}

/** A self-rendered ad. */
class SSPAdEntity(entity: ISelfRenderEntity, tag: String) : BaseAdEntity<ISelfRenderEntity>(entity, tag)
