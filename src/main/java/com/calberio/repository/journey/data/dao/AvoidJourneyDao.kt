/*
 * The queries on the tables AvoidLine and AvoidStop, answered by AvoidJourneyDao_Impl: add or
 * replace one avoided line or stop, delete one by id, read them all.
 */
package com.calberio.repository.journey.data.dao

interface AvoidJourneyDao {
    suspend fun insertLine(line: AvoidLineDb)
    suspend fun deleteLine(id: String)
    suspend fun selectLines(): List<AvoidLineDb>
    suspend fun insertStop(stop: AvoidStopDb)
    suspend fun deleteStop(id: String)
    suspend fun selectStops(): List<AvoidStopDb>
}
