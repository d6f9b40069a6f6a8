/*
 * The cars of every car-sharing station within a distance (metres) of a position, nearest station
 * first: the list a car-sharing search shows.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.repository.proximity.data.ProximityRepository

class GetProximityCarStationCarVehiclesUseCase(
    private val proximityRepository: ProximityRepository
) {
    suspend operator fun invoke(latLng: LatLng, distance: Int): Result<List<CarVehicleItem>> =
        proximityRepository.getProximities(latLng, distance).map { found ->
            found.places.filterIsInstance<Place.CarSharingStation>()
                .sortedBy { it.distance ?: Int.MAX_VALUE }
                .flatMap { station -> station.vehicles.map { it.toCarVehicleItem(station.id) } }
        }
}
