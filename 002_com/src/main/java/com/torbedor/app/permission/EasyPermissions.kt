package com.torbedor.app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/** Runtime permission checks. */
object EasyPermissions {
    /** True when every one of the permissions is granted. */
    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean =
        perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

private val requestKeys = AtomicInteger()

/** Asks for the permissions; onGranted when all are given, else onDenied. */
fun requestPermissions(activity: ComponentActivity, perms: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) {
    var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
    launcher = activity.activityResultRegistry.register(
        "permissions#" + requestKeys.incrementAndGet(), ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        launcher?.unregister()
        if (result.isNotEmpty() && result.values.all { it }) onGranted() else onDenied()
    }
    launcher.launch(perms)
}
