/*
 * A car-sharing station read again from the network, as its vehicle list shows it: its cars (one
 * row each, with the station's id) and the station's actions. A failed read is an error result.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarStationItem
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.repository.proximity.data.ProximityRepository
import com.dropbox.android.external.store4.fresh
import kotlinx.coroutines.CancellationException

class GetProximityCarStationUseCase(
    private val proximityRepository: ProximityRepository,
    private val placeRepository: PlaceRepository
) {
    suspend operator fun invoke(stationId: String): Result<CarStationItem> = try {
        val station = placeRepository.carSharingStation.fresh(stationId)
        Result.Success(
            CarStationItem(
                id = station.id,
                name = station.name,
                address = station.address,
                vehicles = station.vehicles.map { it.toCarVehicleItem(station.id) },
                actions = station.vehiclesAction.ifEmpty { station.actions }
            )
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.error(e)
    }
}

/** A station's car as a row of the vehicle list. */
fun Place.CarSharingStation.Vehicle.toCarVehicleItem(stationId: String) = CarVehicleItem(
    id = id,
    stationId = stationId,
    label = label,
    model = listOfNotNull(brand, model).joinToString(" ").ifBlank { null },
    seats = seats,
    distance = distance,
    plate = plate,
    engineType = engineType,
    actions = actions
)
