/*
 * Reminds the user of a favourite journey shortly before it leaves. The roadmap schedules it
 * (tagged with the favourite's uuid, which it reads back from its input) for the moment the user
 * chose before the departure; it reads the saved journey and posts a notification with its
 * destination and departure hour on the favourite-journey reminder channel. A favourite deleted in
 * the meantime gives no notification.
 */
package com.`is`.android.views.roadmapv2

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calberio.core.data.notification.NotificationChannelManager
import com.`is`.android.domain.usecases.favoritejourney.GetJourneyLocalUseCase
import com.`is`.android.tools.date.DateTools
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ScheduleFavoriteJourneyNotificationWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    private val getJourney: GetJourneyLocalUseCase by inject()

    override suspend fun doWork(): Result {
        val uuid = inputData.getString(KEY_FAVORITE_JOURNEY_UUID) ?: return Result.failure()
        val journey = getJourney(uuid, false) ?: return Result.success()
        val title = applicationContext.getString(
            com.calberio.core.R.string.roadmap_favorite_journey_calendar_title, journey.to?.name.orEmpty()
        )
        val text = DateTools.getDateAsString(journey.realStartDate, "HH:mm")
        val notification = NotificationCompat.Builder(applicationContext, NotificationChannelManager.FAVORITE_JOURNEY_REMINDER_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(uuid.hashCode(), notification)
        return Result.success()
    }

    companion object {
        const val KEY_FAVORITE_JOURNEY_UUID = "com.is.android.views.roadmapv2.RoadMapFragment.intent_favorite_journey_uuid"
    }
}
