/*
 * Keeps float managers in a map keyed by activity and float name. with creates a manager, attaches
 * the view and records it; removeFloatManager forgets one; isShowing asks the recorded one.
 * Activity keys are held weakly by the WeakHashMap.
 */
package com.torbedor.incentive.redpackage.floatView

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torbedor.incentive.redpackage.floatView.floatManager.FloatManager
import java.util.WeakHashMap

/** The float managers of each page, by float name. */
object FloatManagerProxy {
    /**
     * A second with for the same activity and float name replaces the earlier manager.
     */
    private val managers = WeakHashMap<Activity, MutableMap<String, FloatManager>>()

    /** Puts [floatView] on [activity] (in [rootView]) and keeps its manager. */
    fun with(activity: FragmentActivity, floatView: BaseFloatView, rootView: FrameLayout): FloatManager =
        FloatManager().with(activity, floatView, rootView)
            .also { managers.getOrPut(activity) { mutableMapOf() }[floatView.floatName] = it }

    fun removeFloatManager(activity: Activity, floatName: String) {
        managers[activity]?.remove(floatName)
    }

    /**
     * False for a null activity, an unknown name, or a manager that reports it is not showing.
     */
    fun isShowing(activity: Activity?, floatName: String): Boolean =
        activity != null && managers[activity]?.get(floatName)?.isShowing() == true
}
