/*
 * Gives Java and Kotlin callers static access to the EasyPermissions library, for checking granted
 * permissions and for asking a fragment's user for them with a rationale.
 */
package com.torbedor.app.permission

import android.content.Context
import androidx.fragment.app.Fragment

/** The app's runtime-permission helper; hands on to the EasyPermissions library. */
object EasyPermissions {

    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean =
        pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, *perms)

    @JvmStatic
    fun requestPermissions(host: Fragment, rationale: String, requestCode: Int, vararg perms: String) =
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(host, rationale, requestCode, *perms)
}
