/*
 * Collects host dependencies before they are installed into BaseRuntime. Fields can be set
 * directly or through the chained setters, each of which stores its argument and returns this
 * builder. install passes the builder to BaseRuntime.initialize, which reads the fields at that
 * moment. Only the first install across all builders takes effect.
 */
package com.bytedance.ies.android.base.runtime

import com.bytedance.ies.android.base.runtime.depend.IAdThirdTrackerDepend
import com.bytedance.ies.android.base.runtime.depend.IAppLogDepend
import com.bytedance.ies.android.base.runtime.depend.IHostContextDepend
import com.bytedance.ies.android.base.runtime.depend.IHostRouterDepend
import com.bytedance.ies.android.base.runtime.depend.IHostStyleUIDepend
import com.bytedance.ies.android.base.runtime.depend.IMonitorDepend
import com.bytedance.ies.android.base.runtime.depend.INetworkDepend
import com.bytedance.ies.android.base.runtime.depend.IPermissionDepend
import com.bytedance.ies.android.base.runtime.depend.IPointDepend
import com.bytedance.ies.android.base.runtime.depend.IThreadPoolExecutorDepend
import com.bytedance.ies.android.base.runtime.depend.IUserDepend
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class BaseRuntimeBuilder {

    companion object {
        /**
         * Static factory, so Java callers can chain create(), the setters and install() in one
         * expression.
         */
        @JvmStatic
        fun create() = BaseRuntimeBuilder()
    }

    /**
     * Every field starts null, and a field left null leaves the matching BaseRuntime field null
     * after install.
     */
    @JvmField
    var hostContextDepend: IHostContextDepend? = null

    @JvmField
    var appLogDepend: IAppLogDepend? = null

    @JvmField
    var monitorDepend: IMonitorDepend? = null

    @JvmField
    var threadPoolExecutorDepend: IThreadPoolExecutorDepend? = null

    /**
     * Not copied into a BaseRuntime field; initialize forwards it to NetworkRequest instead.
     */
    @JvmField
    var networkDepend: INetworkDepend? = null

    @JvmField
    var hostStyleUIDepend: IHostStyleUIDepend? = null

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

    /**
     * Call this after all setters: changes made to this builder later are not seen, and a second
     * install on any builder is ignored.
     */
    fun install() {
        BaseRuntime.initialize(this)
    }

    /**
     * Setters accept only non-null values; to clear a dependency, assign null to its public field.
     */
    fun setHostContextDepend(hostContextDepend: IHostContextDepend): BaseRuntimeBuilder {
        this.hostContextDepend = hostContextDepend
        return this
    }

    fun setHostRouterDepend(hostRouterDepend: IHostRouterDepend): BaseRuntimeBuilder {
        this.hostRouterDepend = hostRouterDepend
        return this
    }

    fun setHostStyleUIDepend(hostStyleUIDepend: IHostStyleUIDepend): BaseRuntimeBuilder {
        this.hostStyleUIDepend = hostStyleUIDepend
        return this
    }

    fun setAppLogDepend(appLogDepend: IAppLogDepend): BaseRuntimeBuilder {
        this.appLogDepend = appLogDepend
        return this
    }

    fun setMonitorDepend(monitorDepend: IMonitorDepend): BaseRuntimeBuilder {
        this.monitorDepend = monitorDepend
        return this
    }

    fun setNetworkDepend(networkDepend: INetworkDepend): BaseRuntimeBuilder {
        this.networkDepend = networkDepend
        return this
    }

    fun setThreadPoolExecutorDepend(executor: IThreadPoolExecutorDepend): BaseRuntimeBuilder {
        this.threadPoolExecutorDepend = executor
        return this
    }

    fun setPermissionDepend(permissionDepend: IPermissionDepend): BaseRuntimeBuilder {
        this.permissionDepend = permissionDepend
        return this
    }

    fun setAdThirdTrackerDepend(adThirdTrackerDepend: IAdThirdTrackerDepend): BaseRuntimeBuilder {
        this.adThirdTrackerDepend = adThirdTrackerDepend
        return this
    }

    fun setPointDepend(pointDepend: IPointDepend): BaseRuntimeBuilder {
        this.pointDepend = pointDepend
        return this
    }

    /**
     * Setter order does not matter, since each setter writes only its own field.
     */
    fun setUserDepend(userDepend: IUserDepend): BaseRuntimeBuilder {
        this.userDepend = userDepend
        return this
    }

}
