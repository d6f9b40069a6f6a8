/*
 * Keeps usage events on the device until they are sent: each event is stored with its tags as a
 * JSON object, read back oldest first in batches, and removed once a batch has been sent.
 */
package com.calberio.repository.bicollector.datasources

import com.calberio.repository.bicollector.data.BIDao
import com.calberio.repository.bicollector.data.BIEventEntity
import com.google.gson.Gson

class BiLocalDataSource(private val dao: BIDao) {

    private val gson = Gson()

    suspend fun save(event: String, type: String?, tags: Map<String, String>, date: Long) =
        dao.insert(BIEventEntity(event = event, type = type, date = date, tags = gson.toJson(tags)))

    suspend fun oldest(limit: Int): List<BIEventEntity> = dao.oldest(limit)

    suspend fun count(): Int = dao.count()

    /** Removes the batch, which is the oldest events up to its last one. */
    suspend fun remove(sent: List<BIEventEntity>) {
        sent.maxOfOrNull { it.id }?.let { dao.deleteUpTo(it) }
    }
}
