/*
 * Asks for runtime permissions with no launcher registered in advance: each call registers a
 * one-off launcher under a fresh key, launches it, and unregisters it when the result arrives.
 */
package com.torbedor.app.permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives each call a unique suffix, so concurrent requests never share a registry key.
 */
private val requestKeys = AtomicInteger()

/** Asks for the permissions; onGranted when all are given, else onDenied. */
fun requestPermissions(activity: ComponentActivity, perms: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) {
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = activity.activityResultRegistry.register(
        "permissions#" + requestKeys.incrementAndGet(), ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        launcher?.unregister()
        // An empty result counts as denied.
        if (result.isNotEmpty() && result.values.all { it }) onGranted() else onDenied()
    }
    launcher.launch(perms)
}
