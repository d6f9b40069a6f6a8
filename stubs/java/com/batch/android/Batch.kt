/*
 * Stand-in for the Batch push SDK (com.batch.android:batch-sdk), which no registry here serves.
 * Only the members the app calls. It keeps what the app configures (API key, deep-link
 * interceptor, channel name, data collection, profile id) and makes an installation id when
 * started; it receives no push on its own (a Batch push the app's messaging service hands it is
 * shown as a notification), and its debug screen opens nothing.
 */
package com.batch.android

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import java.util.UUID

object Batch {

    /** The API key given to start, null before. */
    @JvmStatic
    var apiKey: String? = null
        private set

    private var installationId: String? = null

    private val dataCollection = BatchDataCollectionConfig()

    @JvmStatic
    fun start(apiKey: String) {
        this.apiKey = apiKey
        if (installationId == null) installationId = UUID.randomUUID().toString()
    }

    /** Whether the user refused Batch; nothing is shown then. Kept in the app's storage, as Batch keeps it. */
    @JvmStatic
    fun isOptedOut(context: Context): Boolean = optOutStore(context).getBoolean(OPTED_OUT, false)

    @JvmStatic
    fun optIn(context: Context) = optOutStore(context).edit().putBoolean(OPTED_OUT, false).apply()

    @JvmStatic
    fun optOut(context: Context) = optOutStore(context).edit().putBoolean(OPTED_OUT, true).apply()

    private const val OPTED_OUT = "opted_out"

    private fun optOutStore(context: Context) = context.getSharedPreferences("com.batch.android", Context.MODE_PRIVATE)

    @JvmStatic
    fun onStart(activity: Activity) = Unit

    @JvmStatic
    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (intent != null) activity.intent = intent
    }

    @JvmStatic
    fun updateAutomaticDataCollection(editor: (BatchDataCollectionConfig) -> Unit) {
        editor(dataCollection)
    }

    /** What the app allowed Batch to collect. */
    @JvmStatic
    fun dataCollection(): BatchDataCollectionConfig = dataCollection

    object Actions {
        @JvmStatic
        var deeplinkInterceptor: BatchDeeplinkInterceptor? = null
            private set

        @JvmStatic
        fun setDeeplinkInterceptor(interceptor: BatchDeeplinkInterceptor?) {
            deeplinkInterceptor = interceptor
        }
    }

    object Push {
        private val channelsManager = BatchNotificationChannelsManager()

        @JvmStatic
        fun getChannelsManager(): BatchNotificationChannelsManager = channelsManager

        private const val CHANNEL_ID = "batch_default"

        /**
         * A Batch push handed over by the app's messaging service, shown as Batch shows it: a
         * notification with the push's title and text ("msg") on the default channel, opening its
         * deep link ("l" in the "com.batch" payload) through the app's interceptor, else as a
         * view intent, else the app. Nothing is shown once the user opted out, nor for a push
         * with no text.
         */
        @JvmStatic
        fun displayNotification(context: Context, message: RemoteMessage) {
            val data = message.data
            val text = data["msg"]
            if (isOptedOut(context) || text.isNullOrBlank()) return
            val link = runCatching { JSONObject(data["com.batch"] ?: "{}").optString("l") }.getOrNull()?.ifBlank { null }
            val open = link?.let { Actions.deeplinkInterceptor?.getIntent(context, it) ?: Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
            val manager = NotificationManagerCompat.from(context)
            manager.createNotificationChannel(
                NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(channelsManager.channelName ?: CHANNEL_ID).build(),
            )
            val id = (message.messageId ?: data.toString()).hashCode()
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat)
                .setContentTitle(data["title"])
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(open?.let {
                    PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                })
                .build()
            if (manager.areNotificationsEnabled()) manager.notify(id, notification)
        }
    }

    object User {
        @JvmStatic
        fun getInstallationID(): String? = installationId
    }

    object Profile {
        @JvmStatic
        var customUserId: String? = null
            private set

        /** An event the app tracked; sent nowhere. */
        @JvmStatic
        fun trackEvent(name: String, attributes: BatchEventAttributes?) = Unit

        /** The user's position, as Batch may attach it to events; sent nowhere. */
        @JvmStatic
        fun trackLocation(location: android.location.Location) = Unit

        @JvmStatic
        fun identify(userId: String?) {
            customUserId = userId
        }
    }

    object Debug {
        @JvmStatic
        fun startDebugActivity(context: Context) = Unit
    }
}
