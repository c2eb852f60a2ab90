/*
 * The contract a notification's owner implements: notifyId keys it in the receiver, and vid lets
 * dismissByVideoId find it.
 */
package com.torbedor.base.notify

import android.content.Intent

/** Handles a click on a notification's button; true when it was this handle's. */
interface NotifyEventHandle {
    fun callBack(intent: Intent, notifyId: Int, eventDesc: String?): Boolean
    val notifyId: Int
    val vid: String
}
