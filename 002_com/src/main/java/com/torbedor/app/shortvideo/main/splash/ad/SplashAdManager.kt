/*
 * Decides when a splash ad may show. A cold launch asks the ad plugin about the SPLASH position. A
 * warm launch needs at least thirty seconds in the background, timed by the companion, which
 * registers as a lifecycle callback and hands the top activity to SplashHelper on every return.
 * SplashTaskManager separately tracks which splash tasks are still running.
 */
package com.torbedor.app.shortvideo.main.splash.ad

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import com.torbedor.ad.api.AdProxy
import com.torbedor.ad.api.ISplashView
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.app.shortvideo.main.splash.SplashHelper
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.AppLifecycleManager

/** The splash ad's rules and its view from the ad plugin. */
class SplashAdManager {

    /** The ad plugin's splash view; null when the plugin has none to give. */
    fun getSplashView(context: Context, handler: Handler): ISplashView? =
        runCatching { AdProxy.getSplashView(context, handler) }.getOrNull()

    /** Watches the app leave and come back, to offer the hot splash on its return. */
    companion object : AppLifecycleManager.Callback {
        const val POSITION = "SPLASH"

        /** How long the app must stay in the background before its return shows a splash ad. */
        const val HOT_SPLASH_INTERVAL = 30_000L

        @Volatile
        private var isShowingAd = false
        // Elapsed realtime of the last move to the background; 0 until the first one, which keeps
        // warm launch disabled.
        private var backgroundAt = 0L

        @JvmStatic
        fun setIsShowingAd(showing: Boolean) {
            isShowingAd = showing
        }

        @JvmStatic
        fun isShowAd(): Boolean = runCatching {
            // Any plugin error counts as no ad.
            AdProxy.isShowAd(Bundle().apply { putString(IAdProvider.AD_POSITION, POSITION) })
        }.getOrDefault(false)

        // Example: backgrounded at 100000 ms and checked at 125000 ms gives 25000, below 30000, so
        // false; at 131000 the result is true.
        @JvmStatic
        fun isWarmLaunchAdEnable(): Boolean =
            backgroundAt > 0 && SystemClock.elapsedRealtime() - backgroundAt >= HOT_SPLASH_INTERVAL

        @JvmStatic
        fun isColdLaunchAdEnable(): Boolean = isShowAd()

        @JvmStatic
        fun registerHotLaunch() = AppLifecycleManager.getInstance().register(this)

        override fun onBackground() {
            backgroundAt = SystemClock.elapsedRealtime()
        }

        override fun onForeground() {
            ActivityStack.getInstance().topActivity?.let { SplashHelper.checkShowHotSplashActivity(it) }
        }
    }
}

/** The splash screen's pending tasks (2: the ad); done once every started task has finished. */
class SplashTaskManager {
    private val pending = mutableSetOf<Int>()
    private var started = false

    /**
     * started stays true once any task was added, so a manager with no tasks is never finished.
     */
    fun doTheTask(task: Int) {
        started = true
        pending.add(task)
    }

    fun finishTheTask(task: Int) {
        pending.remove(task)
    }

    fun isFinishTheTask(): Boolean = started && pending.isEmpty()
}
