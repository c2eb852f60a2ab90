/*
 * Holds the host-supplied dependencies for the whole process, filled once from a
 * BaseRuntimeBuilder. initialize copies each builder field into the matching public field. It
 * passes the network dependency to NetworkRequest instead of storing it here. Every field stays
 * null until initialization, and because each is a public @JvmField var, it can still be
 * reassigned directly afterwards.
 */
package com.bytedance.ies.android.base.runtime

import com.bytedance.ies.android.base.runtime.depend.IAdThirdTrackerDepend
import com.bytedance.ies.android.base.runtime.depend.IAppLogDepend
import com.bytedance.ies.android.base.runtime.depend.IHostContextDepend
import com.bytedance.ies.android.base.runtime.depend.IHostRouterDepend
import com.bytedance.ies.android.base.runtime.depend.IHostStyleUIDepend
import com.bytedance.ies.android.base.runtime.depend.IMonitorDepend
import com.bytedance.ies.android.base.runtime.depend.IPermissionDepend
import com.bytedance.ies.android.base.runtime.depend.IPointDepend
import com.bytedance.ies.android.base.runtime.depend.IThreadPoolExecutorDepend
import com.bytedance.ies.android.base.runtime.depend.IUserDepend
import com.bytedance.ies.android.base.runtime.request.NetworkRequest
import kotlin.jvm.Synchronized
import kotlin.jvm.Volatile

object BaseRuntime {
    @JvmField
    var appLogDepend: IAppLogDepend? = null
    @JvmField
    var monitorDepend: IMonitorDepend? = null
    @JvmField
    var hostContextDepend: IHostContextDepend? = null
    @JvmField
    var hostStyleUIDepend: IHostStyleUIDepend? = null
    @JvmField
    var threadPoolExecutorDepend: IThreadPoolExecutorDepend? = null
    @JvmField
    var adThirdTrackerDepend: IAdThirdTrackerDepend? = null
    @JvmField
    var hostRouterDepend: IHostRouterDepend? = null
    @JvmField
    var permissionDepend: IPermissionDepend? = null
    @JvmField
    var pointDepend: IPointDepend? = null
    @JvmField
    var userDepend: IUserDepend? = null

    @Volatile
    private var initialized = false

    /**
     * Synchronized together with the volatile flag, so concurrent callers run the copy at most
     * once; any later call, even with a different builder, returns without changing anything.
     */
    @Synchronized
    fun initialize(builder: BaseRuntimeBuilder) {

        if (initialized) {
            return
        }

        this.appLogDepend = builder.appLogDepend
        this.monitorDepend = builder.monitorDepend
        this.hostContextDepend = builder.hostContextDepend
        this.hostStyleUIDepend = builder.hostStyleUIDepend
        this.threadPoolExecutorDepend = builder.threadPoolExecutorDepend
        this.adThirdTrackerDepend = builder.adThirdTrackerDepend
        this.hostRouterDepend = builder.hostRouterDepend
        this.permissionDepend = builder.permissionDepend
        this.pointDepend = builder.pointDepend
        this.userDepend = builder.userDepend
        // The only place the network dependency goes; a null builder value is passed on as it is.
        NetworkRequest.setNetworkDepend(builder.networkDepend)

        // Set last, so if setNetworkDepend throws, the runtime stays uninitialized and a later
        // call repeats the whole copy.
        initialized = true
    }

}
