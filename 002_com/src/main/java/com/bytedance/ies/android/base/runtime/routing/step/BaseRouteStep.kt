/*
 * Base for route steps: Router2 fills in context and params before each use, and subclasses can
 * launch activities through a helper that reports failure as false.
 */
package com.bytedance.ies.android.base.runtime.routing.step

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ies.android.base.runtime.routing.RouteParams

abstract class BaseRouteStep : RouteStep {

    lateinit var context: Context
    lateinit var params: RouteParams

    fun startActivitySafely(context: Context?, intent: Intent?): Boolean {
        if (context != null && intent != null) {
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
                return true
            } catch (t: Throwable) {
                return false
            }
        }
        return false
    }

    override fun onResult(isSucceed: Boolean, params: RouteParams) {}
}
