package com.torbedor.app.shortvideo.init

import android.app.Application
import com.torbedor.app.shortplay.yikan.SensorTrack
import com.torbedor.app.track.tracker
import com.torbedor.app.shortvideo.main.splash.ad.SplashAdManager
import com.torbedor.utils.ContextUtils

/** The app's start-up steps: those every launch runs, and those that wait for privacy consent. */
object AppInitializer {

    suspend fun init(app: Application) {
        ContextUtils.init(app)
        AdInitUtil.init()
    }

    fun initAfterPrivacyAgreed(app: Application) {
        SensorTrack.initTracker(app)
        tracker = SensorTrack
        AdInitUtil.initAdSdk(app)
        AdInitUtil.loadAdStrategy()
        SplashAdManager.registerHotLaunch()
    }
}
