/*
 * The BI worker: each run sends the events kept on the device to the server, batch after batch.
 * A failed send keeps the rest stored and asks WorkManager to try again later; nothing to send
 * is a success.
 */
package com.calberio.bicollector.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.calberio.core.utilities.result.Result as AppResult
import com.calberio.log.Timber
import com.calberio.repository.bicollector.BIRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CoroutineBIWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {

    private val repository: BIRepository by inject()

    override suspend fun doWork(): Result =
        when (val sent = repository.sendEvents()) {
            is AppResult.Success -> Result.success()
            is AppResult.Error -> {
                Timber.w(sent.exception, "BI events not sent, %d kept", repository.pendingEvents())
                Result.retry()
            }
        }
}
