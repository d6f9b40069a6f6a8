/*
 * The favourite bike-sharing stations, kept on the device only. A new one goes to the top; the
 * list comes back in the user's order, as stations with the position, name, brand and description
 * stored (availability is not kept: the screens ask for it live). Moves swap a station with its
 * neighbour; every change is turned into a result rather than thrown.
 */
package com.`is`.android.favorites.repository

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.model.core.data.place.Place
import com.`is`.android.favorites.repository.local.db.dao.FavoriteBikeSharingStationDao
import com.`is`.android.favorites.repository.local.db.entity.BikeSharingStationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class DefaultFavoritesPointOfMobilityRepository(
    private val dao: FavoriteBikeSharingStationDao
) : FavoritesPointOfMobilityRepository {

    override fun bikeSharingStations(): Flow<List<Place.BikeSharingStation>> =
        dao.getAsFlow().map { stations -> stations.map { it.toPlace() } }

    override suspend fun addBikeSharingStation(station: Place.BikeSharingStation): Result<Unit> = attempt {
        dao.addAndPush(
            BikeSharingStationEntity(
                id = station.id,
                latLng = station.latLng,
                name = station.name,
                brandId = station.brandId,
                description = station.description,
                order = 0
            )
        )
    }

    override suspend fun deleteBikeSharingStation(id: String): Result<Unit> = attempt { dao.deleteAndReorder(id) }

    override suspend fun remove(station: Place.BikeSharingStation): Result<Unit> = deleteBikeSharingStation(station.id)

    override suspend fun moveUp(station: Place.BikeSharingStation): Result<Unit> = attempt { dao.reorder(station.id, -1) }

    override suspend fun moveDown(station: Place.BikeSharingStation): Result<Unit> = attempt { dao.reorder(station.id, 1) }

    private inline fun attempt(block: () -> Unit): Result<Unit> = try {
        block()
        Result.Success(Unit)
    } catch (e: Exception) {
        Result.Error(e)
    }

    private fun BikeSharingStationEntity.toPlace() = Place.BikeSharingStation(
        id = id,
        gisTypeId = null,
        latLng = latLng,
        distance = null,
        name = name,
        description = description,
        operatorId = brandId,
        bikes = 0,
        stands = 0,
        capacity = 0,
        ebikes = 0,
        mechanicalBikes = 0,
        actions = emptyList(),
        status = ""
    )
}
