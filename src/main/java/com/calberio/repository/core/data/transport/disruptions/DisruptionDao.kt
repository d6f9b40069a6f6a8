/*
 * Room DAO contract for the seen disruptions of the transport database (table seen_disruption):
 * marking some as seen (a disruption seen again keeps its latest end), listing the seen ids and
 * clearing the rows of disruptions ended before a time.
 */
package com.calberio.repository.core.data.transport.disruptions

abstract class DisruptionDao {

    abstract suspend fun insertSeen(seen: List<SeenDisruptionEntity>)

    abstract suspend fun seenIds(): List<String>

    abstract suspend fun deleteEndedBefore(before: Long)
}
