/*
 * Runs a list of route steps in order until one succeeds, with a builder that assembles the router
 * step by step.
 */
package com.bytedance.ies.android.base.runtime.routing

import android.content.Context
import com.bytedance.ies.android.base.runtime.routing.step.BaseRouteStep

class Router2 internal @JvmOverloads constructor(var context: Context, var steps: MutableList<BaseRouteStep> = mutableListOf(),
                    var params: RouteParams =
                        RouteParams.RouteParamsBuilder().build()) : Routable {


    override fun execute(): Boolean {
        // Each step gets the router's context and params just before it is checked, so
        // shouldExecute can read them. Steps that decline are skipped without onResult, and the
        // first success ends the loop; an empty list or no success returns false.
        steps.forEach {
            it.context = context
            it.params = params
            if (it.shouldExecute()) {
                val isSucceed = it.execute()
                it.onResult(isSucceed, params)
                if (isSucceed) {
                    return true
                }
            }
        }
        return false
    }

    class RouterBuilder(context: Context) {

        /**
         * The builder changes this one instance, so calls made after build() still change the
         * router it returned.
         */
        var router: Router2 = Router2(context)

        fun withContext(context: Context?): RouterBuilder {
            context?.let { router.context = context }
            return this
        }

        fun addStep(step: BaseRouteStep): RouterBuilder {
            router.steps.add(step)
            return this
        }

        fun build(): Router2 {
            return router
        }

        fun setParams(params: RouteParams): RouterBuilder {
            router.params = params
            return this
        }


    }
}
