/*
 * Aliases the ad API's manager and view types in this package, so code importing them from here
 * uses the very same types.
 */
package com.torbedor.base.listener

/** The commercial facade's names for the ad plugin's types, which ad.api holds. */
typealias IAdPosManager = com.torbedor.ad.api.IAdPosManager
typealias ISplashView = com.torbedor.ad.api.ISplashView
typealias IRewardVideoManager = com.torbedor.ad.api.IRewardVideoManager
