/*
 * Counts started activities to tell callbacks when the app enters the foreground or the
 * background, and remembers the last resumed activity. init registers both this object and
 * ActivityStack's callbacks on the application; nothing is counted until it runs.
 */
package com.torbedor.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tells its callbacks when the app goes to the background and comes back (started count). */
class AppLifecycleManager private constructor() : Application.ActivityLifecycleCallbacks {

    interface Callback {
        fun onForeground()
        fun onBackground()
    }

    companion object {
        private val INSTANCE = AppLifecycleManager()

        /** The activity last resumed. */
        lateinit var mCurrentActivity: Activity

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    private val callbacks = mutableListOf<Callback>()
    private var started = 0
    private var application: Application? = null

    fun init(application: Application) {
        // Calling init again with the same application returns here, so neither set of callbacks
        // is registered twice.
        if (this.application === application) return
        this.application = application
        started = 0 // a new application counts its own activities
        application.registerActivityLifecycleCallbacks(ActivityStack.getInstance().callbacks)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun register(callback: Callback) {
        // Duplicates are ignored, so each callback hears each change once.
        if (callback !in callbacks) callbacks.add(callback)
    }

    fun unregister(callback: Callback) {
        callbacks.remove(callback)
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 means the app came to the foreground. The list is copied first
        // so a callback may unregister while the others are being told.
        if (started++ == 0) callbacks.toList().forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        // For example, with two activities started, the first stop goes from 2 to 1 and does
        // nothing; the second goes from 1 to 0 and reports the background.
        if (--started == 0) callbacks.toList().forEach { it.onBackground() }
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
