/*
 * The weekly clean-up of the disruptions the app keeps (the seen ones and those already notified),
 * which the main view model schedules as unique periodic work ("disruption-autoclean-periodic",
 * every seven days). It drops those that ended before now, so that the local store does not grow
 * with disruptions that are over. A failing clean-up is tried again at the next period.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calberio.log.Timber
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DisruptionAutocleanWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result = runCatching {
        get<DisruptionRepository>().clearDisruptionsBefore(System.currentTimeMillis())
    }.fold(
        onSuccess = { Result.success() },
        onFailure = {
            Timber.w(Exception("Disruption clean-up failed", it))
            Result.failure()
        },
    )
}
