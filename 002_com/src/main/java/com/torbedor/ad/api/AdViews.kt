/*
 * Contracts for the ad plugin's views: a splash view that loads and is destroyed, and a manager
 * that follows a page's resume, pause and destroy.
 */
package com.torbedor.ad.api

/** The ad plugin's splash ad; the object is the View that shows it. */
interface ISplashView {
    fun initAdManager()

    /** Starts the load; false when no load could start. */
    fun loadAd(): Boolean

    fun onResume()

    fun destroy()
}

/** The ads of one page, following the page's life. */
interface IAdPosManager {
    fun onResume()

    fun onPause()

    fun onDestroy()
}
