/*
 * Adds a title and view registration; BottomBannerAdRender shows the title and registers its whole
 * row, whose show and click events come back through the listener.
 */
package com.cy.common.base.creative.selfrender

import android.view.View
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAdInteractionListener

/** A native ad the app draws itself from its materials, then registers its view with the network. */
interface ISelfRenderEntity : IAdEntity {
    val title: String
    fun registerView(view: View, listener: IAdInteractionListener)
}
