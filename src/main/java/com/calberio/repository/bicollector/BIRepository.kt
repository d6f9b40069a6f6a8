/*
 * The BI collector's data: usage events are first kept on the device, then sent in batches,
 * oldest first, whenever the BI worker runs. A batch is removed only once the server took it, so
 * events survive a failed send and go with the next one.
 */
package com.calberio.repository.bicollector

import com.calberio.core.utilities.result.Result
import com.calberio.repository.bicollector.datasources.BIOnlineDataSource
import com.calberio.repository.bicollector.datasources.BiLocalDataSource

class BIRepository(
    private val online: BIOnlineDataSource,
    private val local: BiLocalDataSource
) {
    suspend fun saveEvent(event: String, type: String?, tags: Map<String, String>, date: Long = System.currentTimeMillis()) =
        local.save(event, type, tags, date)

    suspend fun pendingEvents(): Int = local.count()

    /**
     * Sends every stored event, batch after batch; the number sent on success, else the error of
     * the batch that failed (the batches sent before it are gone, the rest stay stored).
     */
    suspend fun sendEvents(batchSize: Int = BATCH_SIZE): Result<Int> {
        var sent = 0
        while (true) {
            val batch = local.oldest(batchSize)
            if (batch.isEmpty()) return Result.Success(sent)
            when (val result = online.send(batch)) {
                is Result.Error -> return result
                is Result.Success -> {
                    local.remove(batch)
                    sent += batch.size
                }
            }
        }
    }

    companion object {
        const val BATCH_SIZE = 100
    }
}
