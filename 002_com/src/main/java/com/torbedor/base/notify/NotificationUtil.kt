/*
 * Posts, checks and dismisses notifications through the application held by LibBusinessBase. show
 * creates the type's channel, registers the handle with NotifyBroadcastReceiver and posts whatever
 * the build lambda filled in. Button PendingIntents made by pendingIntent come back to that
 * receiver, which passes them on to the registered handles.
 */
package com.torbedor.base.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torbedor.base.LibBusinessBase

/** Posts, checks and dismisses the app's notifications; null answers mean no context yet. */
object NotificationUtil {

    /**
     * Read on every use, so it follows the current application and is null until LibBusinessBase
     * has one.
     */
    private val context: Context?
        get() = LibBusinessBase.impl()?.application

    fun appHasNotifyPermission(): Boolean? = context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }

    /** A channel not created yet has not been turned off. */
    fun channelHasNotifyPermission(type: NotificationType): Boolean? = context?.let {
        val channel = it.getSystemService(NotificationManager::class.java).getNotificationChannel(type.channelId)
        // IMPORTANCE_NONE is how a channel the user blocked shows up; any other importance counts
        // as allowed.
        channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    fun show(
        type: NotificationType,
        handle: NotifyEventHandle,
        build: (NotificationCompat.Builder, NotificationType) -> Unit
    ) {
        val context = context ?: return
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel that already exists is harmless: the system keeps the user's settings
        // for it, so HIGH only applies the first time.
        manager.createNotificationChannel(
            NotificationChannel(type.channelId, type.channelName, NotificationManager.IMPORTANCE_HIGH)
        )
        // Registered before posting, so a button tap can always find its handle. A later handle
        // with the same notifyId replaces this one.
        NotifyBroadcastReceiver.putEventHandle(handle)
        val builder = NotificationCompat.Builder(context, type.channelId)
        build(builder, type)
        // Posting again with the same notifyId replaces the notification already shown.
        manager.notify(type.notifyId, builder.build())
    }

    /** A broadcast for a button: the receiver hands it to the notification's handle. */
    fun pendingIntent(notifyId: Int, requestCode: Int, eventDesc: String): PendingIntent {
        // Unlike the other members, this throws when no application is set.
        val context = context!!
        val intent = Intent(context, NotifyBroadcastReceiver::class.java)
            .putExtra(NotifyBroadcastReceiver.EXTRA_NOTIFY_ID, notifyId)
            .putExtra(NotifyBroadcastReceiver.EXTRA_EVENT_DESC, eventDesc)
        // The requestCode keeps the PendingIntents of different buttons apart. FLAG_UPDATE_CURRENT
        // puts the new extras into an existing one with the same code. FLAG_IMMUTABLE is required
        // on newer Android versions.
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun dismissAndCollapseNotifyBar(notifyId: Int) {
        // Only cancels the notification; its handle stays registered in NotifyBroadcastReceiver.
        context?.getSystemService(NotificationManager::class.java)?.cancel(notifyId)
    }

    /** Dismisses the notification that shows this video. */
    fun dismissByVideoId(vid: String?) {
        // Compares the vid with every registered handle; a null vid matches none, since a handle's
        // vid is never null.
        NotifyBroadcastReceiver.eventHandles().filter { it.vid == vid }
            .forEach { dismissAndCollapseNotifyBar(it.notifyId) }
    }
}
