/*
 * Keeps the recent journey in the journey database (table RecentJourney): save one, delete one or
 * all, read them once or as a Flow, as JourneyItems of type RECENT.
 */
package com.calberio.repository.journey.data

import com.calberio.repository.journey.data.dao.RecentJourneyDao
import com.calberio.repository.journey.data.dao.RecentJourneyDb
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RecentJourneyDataSource(private val dao: RecentJourneyDao) {

    private fun RecentJourneyDb.toItem() =
        JourneyItem(uuid, journey, JourneyType.RECENT, fromPoi, toPoi, departureDate, arrivalDate, journeyType)

    suspend fun saveJourney(item: JourneyItem) = dao.insert(
        RecentJourneyDb(item.uuid, item.journey, item.fromPoi, item.toPoi, item.departureDate, item.arrivalDate, item.journeyType)
    )

    suspend fun getRecentJourneys(): List<JourneyItem> = dao.selectAll().map { it.toItem() }

    fun getRecentJourneysAsFlow(): Flow<List<JourneyItem>> = dao.selectAllAsFlow().map { list -> list.map { it.toItem() } }

    suspend fun getRecentJourney(uuid: String): JourneyItem? = dao.selectByUUID(uuid)?.toItem()

    suspend fun deleteRecentJourneys() = dao.deleteRecentJourneys()

    suspend fun deleteRecentJourney(uuid: String) = dao.deleteRecentJourneyItemByUuid(uuid)
}
