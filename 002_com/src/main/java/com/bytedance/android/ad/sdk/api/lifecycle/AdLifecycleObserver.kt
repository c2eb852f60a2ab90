/*
 * Implementers must define onPause and onDestroy, while onStart and onLifecycleEvent default to
 * no-ops.
 */
package com.bytedance.android.ad.sdk.api.lifecycle

interface AdLifecycleObserver : AdLifecycleListener {
    fun onStart() {}
    fun onPause()
    fun onDestroy()
    fun onLifecycleEvent(event: AdLifecycleEvent) {}
}
