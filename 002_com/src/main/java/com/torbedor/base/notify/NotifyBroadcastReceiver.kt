/*
 * Keeps the handles of posted notifications in a static map keyed by notifyId. On each button
 * broadcast it offers the intent to those handles until one claims it.
 */
package com.torbedor.base.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives a notification button's broadcast and hands it to the handle of its notification. */
class NotifyBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_NOTIFY_ID = "notifyId"
        const val EXTRA_EVENT_DESC = "eventDesc"
        /**
         * Guarded by synchronized on the map itself; it lives only as long as the process.
         */
        private val handles = HashMap<Int, NotifyEventHandle>()

        fun putEventHandle(handle: NotifyEventHandle) = synchronized(handles) { handles[handle.notifyId] = handle }

        /**
         * Returns a copy, so callers can iterate without holding the lock.
         */
        fun eventHandles(): List<NotifyEventHandle> = synchronized(handles) { handles.values.toList() }

        fun clearEventHandle() = synchronized(handles) { handles.clear() }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notifyId = intent.getIntExtra(EXTRA_NOTIFY_ID, -1)
        val desc = intent.getStringExtra(EXTRA_EVENT_DESC)
        // Stops at the first handle that returns true; a broadcast that no handle claims is
        // dropped.
        eventHandles().firstOrNull { it.callBack(intent, notifyId, desc) }
    }
}
