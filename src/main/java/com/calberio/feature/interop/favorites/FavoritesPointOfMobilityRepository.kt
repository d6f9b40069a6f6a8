/*
 * What other features may ask of the favourite points of mobility (bike-sharing stations): the
 * list in the user's order, adding one at the top, removing one, and moving one up or down.
 * Implemented by the favourites feature.
 */
package com.calberio.feature.interop.favorites

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import kotlinx.coroutines.flow.Flow

interface FavoritesPointOfMobilityRepository {
    fun bikeSharingStations(): Flow<List<Place.BikeSharingStation>>

    suspend fun addBikeSharingStation(station: Place.BikeSharingStation): Result<Unit>

    suspend fun deleteBikeSharingStation(id: String): Result<Unit>

    suspend fun remove(station: Place.BikeSharingStation): Result<Unit>

    suspend fun moveUp(station: Place.BikeSharingStation): Result<Unit>

    suspend fun moveDown(station: Place.BikeSharingStation): Result<Unit>
}
