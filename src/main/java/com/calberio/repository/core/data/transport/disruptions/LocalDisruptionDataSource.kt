/*
 * Keeps which disruptions the user has seen, in the transport database: marking them (each with its
 * end), listing them, and clearing the rows of disruptions ended before a time, through the
 * database's DisruptionDao.
 */
package com.calberio.repository.core.data.transport.disruptions

import com.calberio.repository.core.data.transport.TransportDatabase
import java.util.Date

class LocalDisruptionDataSource(
    @Suppress("unused") private val database: TransportDatabase,
    private val dao: DisruptionDao
) {
    suspend fun markSeen(disruptions: List<Pair<String, Date>>) {
        dao.insertSeen(disruptions.map { (id, endsAt) -> SeenDisruptionEntity(id, endsAt.time) })
    }

    suspend fun seenIds(): List<String> = dao.seenIds()

    suspend fun clearBefore(before: Long) {
        dao.deleteEndedBefore(before)
    }
}
