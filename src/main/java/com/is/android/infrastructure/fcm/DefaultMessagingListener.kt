/*
 * The app's own handler of the pushes that neither Batch nor Mixpanel claims. When the messaging
 * service starts it registers the disruption notification channel. A push with a notification
 * part (or a "title"/"message" in its data) is shown on that channel and opens the launcher with
 * the push's data as extras; a push with a "type" is also broadcast inside the app under that
 * type, for the screens that listen for it (positions of a shared ride, new journeys ...); a
 * disruption push refreshes the light disruption board so that the badges follow. A new token is
 * handed to UpdatePushTokenUseCase, which registers it with the alerting subscriber.
 */
package com.`is`.android.infrastructure.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.calberio.core.data.notification.NotificationChannelManager
import com.calberio.log.Timber
import com.calberio.messaging.MessagingListener
import com.calberio.messaging.model.RemoteMessage
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.dropbox.android.external.store4.fresh
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class DefaultMessagingListener(
    private val context: Context,
    private val updatePushTokenUseCase: UpdatePushTokenUseCase,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val disruptionRepository: DisruptionRepository,
) : MessagingListener {

    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + dispatcherProvider.io)

    override fun onCreate(service: Service) {
        NotificationChannelManager(context, emptyList()).apply {
            addDisruptionChannel()
            create()
        }
    }

    override fun onDestroy(service: Service) {
        job.cancelChildren()
    }

    /** An intent without any extras carries no push: it is left aside. */
    override fun canHandleIntent(intent: Intent): Boolean = intent.extras != null

    override fun onMessageReceived(message: RemoteMessage) {
        val type = message.data[KEY_TYPE]
        if (type != null) {
            context.sendBroadcast(Intent(type).setPackage(context.packageName).apply {
                message.data.forEach { (key, value) -> putExtra(key, value) }
            })
            if (type.contains(DISRUPTION, ignoreCase = true)) {
                scope.launch {
                    runCatching { disruptionRepository.boardLightDisruptions.fresh(Unit) }
                        .onFailure { Timber.w(Exception("Disruption board not refreshed after a push", it)) }
                }
            }
        }
        val title = message.notificationTitle ?: message.data[KEY_TITLE]
        val text = message.notificationBody ?: message.data[KEY_MESSAGE]
        if (title != null || text != null) notify(message, title, text)
    }

    override fun onNewToken(token: String) {
        scope.launch { updatePushTokenUseCase(context, token) }
    }

    private fun notify(message: RemoteMessage, title: String?, text: String?) {
        val open = Intent(context, MainCalbeRio::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            message.data.forEach { (key, value) -> putExtra(key, value) }
        }
        val id = (message.messageId ?: "${message.sentTime}:$title:$text").hashCode()
        val notification = NotificationCompat.Builder(context, NotificationChannelManager.DISRUPTION_CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        context.getSystemService(NotificationManager::class.java)?.notify(id, notification)
    }

    private companion object {
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val DISRUPTION = "DISRUPTION"
    }
}
