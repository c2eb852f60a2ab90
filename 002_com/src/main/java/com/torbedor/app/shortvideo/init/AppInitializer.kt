/*
 * Splits start-up into init, which every launch runs, and initAfterPrivacyAgreed, which starts
 * analytics, the ad SDK and strategy, the hot-launch splash hook, the upgrade notice check and a
 * task-list fetch.
 */
package com.torbedor.app.shortvideo.init

import android.app.Application
import com.torbedor.app.shortplay.yikan.announcement.AnnouncementProvider
import com.torbedor.app.shortplay.yikan.SensorTrack
import com.torbedor.app.track.tracker
import com.torbedor.app.shortvideo.main.splash.ad.SplashAdManager
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.utils.ContextUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The app's start-up steps: those every launch runs, and those that wait for privacy consent. */
object AppInitializer {

    suspend fun init(app: Application) {
        ContextUtils.init(app)
        AdInitUtil.init()
    }

    fun initAfterPrivacyAgreed(app: Application) {
        SensorTrack.initTracker(app)
        // doTrackEvent drops events until this is set, so tracking starts only from here on.
        tracker = SensorTrack
        AdInitUtil.initAdSdk(app)
        AdInitUtil.loadAdStrategy()
        // Registers SplashAdManager for background and foreground callbacks, which drive the
        // warm-launch splash.
        SplashAdManager.registerHotLaunch()
        showAnnouncementIfNeeded(app)
        // The welfare task lists, there before the player's first reward asks for its task.
        MainScope().launch { ITaskProvider.insOrNull()?.getTaskList() }
    }

    /**
     * The upgrade notice: the old version's plugins are left in this install, the notice is not yet
     * confirmed and the backend finds the user valid. The user id is the provider's default.
     */
    private fun showAnnouncementIfNeeded(app: Application) {
        // The two local checks run first, and only then is the backend asked, in a MainScope
        // coroutine, so start-up does not wait on it.
        if (AnnouncementProvider.getConfirmedNewVersionStatus() || !AnnouncementProvider.checkOverwriteInstallation(app)) return
        MainScope().launch {
            if (AnnouncementProvider.checkUser("")) AnnouncementProvider.showAnnouncement(app)
        }
    }
}
