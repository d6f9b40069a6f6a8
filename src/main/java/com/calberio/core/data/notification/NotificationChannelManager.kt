/*
 * Registers notification channels in two steps: each add method builds one channel with its
 * localized name, description and importance and keeps it in a field, then create hands every kept
 * channel, plus one channel per injected builder, to the system NotificationManager. Add methods
 * must run before create, and a channel whose add method never ran is skipped. The disruption and
 * car pooling add methods also delete their older channel IDs right away, not in create.
 */
package com.calberio.core.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import com.calberio.core.R
import com.calberio.messaging.R as MessagingR

/**
 * Holds built but unregistered channels; the injected builders supply extra channels that create
 * registers after the manager's own.
 */
class NotificationChannelManager(
    private val context: Context,
    private val channelBuilders: List<NotificationChannelBuilderInterface>
) {
    /**
     * Each field stays null until its add method runs, and create registers only the non-null
     * ones.
     */
    private var disruptionChannel: NotificationChannel? = null
    private var carPoolingChannel: NotificationChannel? = null
    private var guidingChannel: NotificationChannel? = null
    private var todChannel: NotificationChannel? = null
    private var planDownloadChannel: NotificationChannel? = null
    private var favoriteJourneyReminderChannel: NotificationChannel? = null

    fun addDisruptionChannel() {
        // Deletes any channel still registered under the deprecated ID, immediately and even if
        // create is never called; the safe call skips this when no NotificationManager is
        // returned.
        context.getSystemService(NotificationManager::class.java)
            ?.deleteNotificationChannel(OLD_DISRUPTION_CHANNEL_ID)

        val disruptionChannelName = context.getString(R.string.disruption_notification_channel_name)
        val disruptionChannelDescription =
            context.getString(R.string.disruption_notification_channel_description)

        disruptionChannel = NotificationChannel(
            DISRUPTION_CHANNEL_ID,
            disruptionChannelName,
            DISRUPTION_CHANNEL_IMPORTANCE
        ).apply {
            description = disruptionChannelDescription

            // Inside apply, audioAttributes is the channel's own current value, so only the sound
            // URI changes, to the device's default notification sound.
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            setSound(soundUri, audioAttributes)
        }
    }

    fun addCarPoolingChannel() {
        context.getSystemService(NotificationManager::class.java)
            ?.deleteNotificationChannel(OLD_CAR_POOLING_CHANNEL_ID)

        val carPoolingChannelName =
            context.getString(R.string.car_pooling_notification_channel_name)
        val carPoolingChannelDescription =
            context.getString(R.string.car_pooling_notification_channel_description)

        carPoolingChannel = NotificationChannel(
            CAR_POOLING_CHANNEL_ID,
            carPoolingChannelName,
            CAR_POOLING_CHANNEL_IMPORTANCE
        ).apply {
            description = carPoolingChannelDescription

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            setSound(soundUri, audioAttributes)
        }
    }

    fun addGuidingChannel() {
        val guidingChannelName = context.getString(R.string.guiding_notification_channel_name)
        val guidingChannelDescription =
            context.getString(R.string.guiding_notification_channel_description)

        // Kept in its own field, separate from the on-demand transport channel.
        guidingChannel = NotificationChannel(
            GUIDING_CHANNEL_ID,
            guidingChannelName,
            GUIDING_CHANNEL_IMPORTANCE
        ).apply {
            description = guidingChannelDescription

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            setSound(soundUri, audioAttributes)
        }
    }

    /**
     * The only channel with high importance, so its notifications can appear as heads-up alerts.
     */
    fun addTodChannel() {
        val channelName = context.getString(R.string.tod_notification_channel_name)
        val channelDescription = context.getString(R.string.tod_notification_channel_description)

        // The on-demand transport channel is kept in its own slot
        todChannel = NotificationChannel(
            TOD_CHANNEL_ID,
            channelName,
            TOD_CHANNEL_IMPORTANCE
        ).apply {
            description = channelDescription

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            setSound(soundUri, audioAttributes)
        }
    }

    /**
     * Uses minimum importance and sets no sound of its own, unlike the disruption, car pooling,
     * guiding and on-demand channels.
     */
    fun addPlanDownloadChannel() {
        val name = context.getString(R.string.plans_download_channel_name)
        planDownloadChannel = NotificationChannel(
            PLAN_DOWNLOAD_CHANNEL_ID,
            name,
            PLAN_DOWNLOAD_CHANNEL_IMPORTANCE
        ).apply {
            description = context.getString(R.string.plans_download_channel_description)
        }
    }

    /**
     * Like the plan download channel, sets no sound itself, but keeps default importance.
     */
    fun addFavoriteJourneyReminderChannel() {
        val name = context.getString(R.string.favorite_journey_reminder_channel_name)
        favoriteJourneyReminderChannel = NotificationChannel(
            FAVORITE_JOURNEY_REMINDER_CHANNEL_ID,
            name,
            FAVORITE_JOURNEY_REMINDER_CHANNEL_IMPORTANCE
        ).apply {
            description = context.getString(R.string.favorite_journey_reminder_channel_description)
        }
    }

    /**
     * Registers kept channels in field order, then the builders' channels. Creating a channel
     * whose ID already exists updates its name and description but not its importance, so changing
     * an importance constant does not affect channels already on the device.
     */
    fun create() {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager?.run {
            disruptionChannel?.let { createNotificationChannel(it) }
            carPoolingChannel?.let { createNotificationChannel(it) }
            guidingChannel?.let { createNotificationChannel(it) }
            todChannel?.let { createNotificationChannel(it) }
            planDownloadChannel?.let { createNotificationChannel(it) }
            favoriteJourneyReminderChannel?.let { createNotificationChannel(it) }
        }

        channelBuilders.forEach { channelBuilder ->
            notificationManager!!.createNotificationChannel(
                channelBuilder.createChannel()
            )
        }
    }

    companion object {
        /**
         * Channel IDs are public so other code can post to these channels; importances stay
         * private and only apply when a channel is first created.
         */
        const val GUIDING_CHANNEL_ID = "4"
        private const val GUIDING_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

        const val DISRUPTION_CHANNEL_ID = "DISRUPTION"
        /**
         * Read by addDisruptionChannel to delete the channel registered under it.
         */
        @Deprecated("")
        val OLD_DISRUPTION_CHANNEL_ID = "2"
        private const val DISRUPTION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

        const val CAR_POOLING_CHANNEL_ID = "CAR_POOLING"
        @Deprecated("")
        val OLD_CAR_POOLING_CHANNEL_ID = "3"
        private const val CAR_POOLING_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

        @JvmStatic
        val DEFAULT_CHANNEL_ID = R.string.default_notification_channel_id
        @JvmStatic
        val DEFAULT_CHANNEL_NAME = MessagingR.string.messaging_fallback_notification_channel_label

        const val TOD_CHANNEL_ID = "GIRO_PUSH_NOTIF"
        private const val TOD_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH

        const val PLAN_DOWNLOAD_CHANNEL_ID = "MAP_DOWNLOAD_CHANNEL"
        private const val PLAN_DOWNLOAD_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_MIN

        const val FAVORITE_JOURNEY_REMINDER_CHANNEL_ID = "FAVORITE_JOURNEY_REMINDER_CHANNEL"
        private const val FAVORITE_JOURNEY_REMINDER_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT
    }
}
