/*
 * Notifications of the guiding service: the foreground notification shown while a journey is
 * guided (on the guiding channel, opening mainActivityClass with the guided journey's deep link),
 * and the end of the step-ending warning when guidance stops: its notification is removed and the
 * spoken message silenced.
 */
package com.`is`.android.views.guiding.geofencing

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calberio.core.R
import com.calberio.core.data.notification.NotificationChannelManager
import com.`is`.android.helper.TTSHelper

class GuidingNotifHelper(
    private val context: Context,
    private val deepLink: NavigationDeepLink,
    private val mainActivityClass: Class<*>,
    private val ttsHelper: TTSHelper,
) {

    val foregroundNotification: Notification by lazy {
        NotificationChannelManager(context, emptyList()).apply {
            addGuidingChannel()
            create()
        }
        val intent = Intent(context, mainActivityClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            deepLink.uri?.let { data = it }
            deepLink.extra?.let { putExtra(EXTRA_GUIDING_DEEP_LINK, it) }
        }
        NotificationCompat.Builder(context, NotificationChannelManager.GUIDING_CHANNEL_ID)
            .setSmallIcon(com.`is`.android.R.drawable.notification_icon)
            .setContentTitle(context.getString(R.string.guiding_notification_channel_name))
            .setContentText(context.getString(R.string.guiding_notification_channel_description))
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
    }

    fun cancelAnyAlarmForStepEndingNotification() {
        NotificationManagerCompat.from(context).cancel(ENDING_STEP_NOTIFICATION_ID)
        ttsHelper.shutUp()
    }

    companion object {
        const val ENDING_STEP_NOTIFICATION_ID = 56
        const val EXTRA_GUIDING_DEEP_LINK = "guiding_deep_link"
    }
}
