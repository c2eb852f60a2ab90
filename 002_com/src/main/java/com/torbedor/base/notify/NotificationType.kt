/*
 * Each entry gives the notification id that posting and cancelling use, plus its channel.
 */
package com.torbedor.base.notify

/** The app's notifications, each with its id and channel. */
enum class NotificationType(val notifyId: Int, val channelId: String, val channelName: String) {
    RECENTLY_VIEWED(1001, "recently_viewed", "最近观看"),
}
