/*
 * Keeps the favourite journeys in the journey database, in the user's order: a new favourite goes
 * last, an update keeps its place, move takes one from a position to another and renumbers the
 * list. Reads give JourneyItems of type FAVORITE with their position as order, once or as a Flow.
 */
package com.calberio.repository.journey.data

import com.calberio.repository.journey.data.dao.FavoriteJourneyDao
import com.calberio.repository.journey.data.dao.FavoriteJourneyDb
import com.calberio.repository.journey.data.model.JourneyItem
import com.calberio.repository.journey.data.model.JourneyType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FavoriteJourneyDataSource(private val dao: FavoriteJourneyDao) {

    private fun FavoriteJourneyDb.toItem() =
        JourneyItem(uuid, journey, JourneyType.FAVORITE, fromPoi, toPoi, departureDate, arrivalDate, journeyType, position)

    private fun JourneyItem.toDb(position: Int) =
        FavoriteJourneyDb(uuid, journey, fromPoi, toPoi, departureDate, arrivalDate, journeyType, position)

    suspend fun saveJourney(item: JourneyItem) {
        val position = dao.selectByUuid(item.uuid)?.position ?: (dao.maxPosition() + 1)
        dao.insert(item.toDb(position))
    }

    /** Replaces the stored favourite of the same uuid, at its position (last when it is new). */
    suspend fun updateJourney(item: JourneyItem) = saveJourney(item)

    suspend fun getAllFavoriteJourney(): List<JourneyItem> = dao.selectAll().map { it.toItem() }

    fun getAllFavoriteJourneyAsFlow(): Flow<List<JourneyItem>> = dao.selectAllAsFlow().map { list -> list.map { it.toItem() } }

    suspend fun getFavoriteJourney(uuid: String): JourneyItem? = dao.selectByUuid(uuid)?.toItem()

    suspend fun deleteFavoriteJourney(uuid: String) = dao.deleteByUuid(uuid)

    suspend fun deleteAll() = dao.deleteAll()

    /**
     * Moves the favourite [uuid] from [fromPosition] to [toPosition] (list indexes, clamped to the
     * list) and stores every favourite's new index. An unknown uuid changes nothing.
     */
    suspend fun move(uuid: String, fromPosition: Int, toPosition: Int) {
        val list = dao.selectAll().toMutableList()
        val index = list.indexOfFirst { it.uuid == uuid }.takeIf { it >= 0 } ?: return
        val item = list.removeAt(if (list.getOrNull(fromPosition)?.uuid == uuid) fromPosition else index)
        list.add(toPosition.coerceIn(0, list.size), item)
        list.forEachIndexed { position, favorite -> dao.updatePosition(favorite.uuid, position) }
    }
}
