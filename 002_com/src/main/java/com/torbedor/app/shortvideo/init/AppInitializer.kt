package com.torbedor.app.shortvideo.init

import android.app.Application
import com.torbedor.utils.ContextUtils

/** The app's start-up steps: those every launch runs, and those that wait for privacy consent. */
object AppInitializer {

    suspend fun init(app: Application) {
        ContextUtils.init(app)
    }

    fun initAfterPrivacyAgreed(app: Application) {
    }
}
