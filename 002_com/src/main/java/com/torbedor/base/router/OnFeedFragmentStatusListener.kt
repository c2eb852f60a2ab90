/*
 * Callback for feed page selection; the selected item may be null.
 */
package com.torbedor.base.router

import com.torbedor.app.vod.scene.api.VodItem

interface OnFeedFragmentStatusListener {
    fun onPageSelected(position: Int, vodItem: VodItem?)
}
