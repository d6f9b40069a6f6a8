/*
 * A feature that posts notifications on a channel of its own builds that channel here;
 * NotificationChannelManager.create registers every injected builder's channel after its own.
 */
package com.calberio.core.data.notification

import android.app.NotificationChannel

fun interface NotificationChannelBuilderInterface {
    fun createChannel(): NotificationChannel
}
