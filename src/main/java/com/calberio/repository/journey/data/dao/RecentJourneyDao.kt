/*
 * The queries on the table RecentJourney, answered by RecentJourneyDao_Impl: add or replace one
 * recent journey, delete all or one by uuid, read them all once or as a Flow, or one by uuid.
 */
package com.calberio.repository.journey.data.dao

import kotlinx.coroutines.flow.Flow

interface RecentJourneyDao {

    suspend fun insert(recentJourney: RecentJourneyDb)

    suspend fun deleteRecentJourneys()

    suspend fun deleteRecentJourneyItemByUuid(uuid: String)

    suspend fun selectAll(): List<RecentJourneyDb>

    fun selectAllAsFlow(): Flow<List<RecentJourneyDb>>

    suspend fun selectByUUID(uuid: String): RecentJourneyDb?
}
